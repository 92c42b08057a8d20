@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.delay

import com.google.firebase.platforminfo.KotlinDetector
import kotlinx.coroutines.CoroutineDispatcher as p0
import kotlinx.coroutines.Delay as v
import kotlinx.coroutines.DisposableHandle as y

/**
 * Subclasses inherit timeout scheduling through v and need not override it.
 */
abstract class TimeoutDispatcher : p0(), v {
    // Schedules the timeout through KotlinDetector.invokeOnTimeout.
    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: kotlin.coroutines.CoroutineContext): y =
        KotlinDetector.invokeOnTimeout(timeMillis, block)
}
