@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.delay

import com.google.firebase.platforminfo.KotlinDetector
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle

/**
 * Subclasses inherit timeout scheduling through Delay and need not override it.
 */
abstract class TimeoutDispatcher : CoroutineDispatcher(), Delay {
    // Schedules the timeout through KotlinDetector.invokeOnTimeout.
    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: kotlin.coroutines.CoroutineContext): DisposableHandle =
        KotlinDetector.invokeOnTimeout(timeMillis, block)
}
