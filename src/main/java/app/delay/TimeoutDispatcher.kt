package app.delay

import com.google.firebase.platforminfo.KotlinDetector
import m.a.p0
import m.a.v
import m.a.y

/**
 * Subclasses inherit timeout scheduling through v and need not override it.
 */
abstract class TimeoutDispatcher : p0(), v {
    // Schedules the timeout through KotlinDetector.invokeOnTimeout.
    override fun v(timeMillis: Long, block: Runnable): y =
        KotlinDetector.invokeOnTimeout(timeMillis, block)
}
