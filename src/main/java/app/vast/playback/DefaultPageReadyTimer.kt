/*
 * Runs a callback on the main thread after a delay, inside a Job that is a child of the parent
 * scope's Job, so cancelling the parent also stops pending timers. cancel stops every pending
 * timer and clears timerRunning.
 */
package app.vast.playback

import common.sdk.core.base.activity.PageReadyTimer
import app.draratix.callbacks.ResultCallback
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class DefaultPageReadyTimer(
    parentScope: CoroutineScope,
    parentJob: Job? = parentScope.coroutineContext[Job],
    private val job: Job = Job(parentJob)
) : PageReadyTimer, CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    var timerRunning = false
        private set

    private val scope = CoroutineScope(job + Dispatchers.Main + CoroutineName("PageReadyTimer"))

    override fun cancel() {
        // This cancels only the children, so the job stays active and later starts still launch.
        job.cancelChildren()
        timerRunning = false
    }

    override fun startPageReadyTimer(delayMillis: Long, callback: ResultCallback) {
        launch {
            timerRunning = true
            delay(delayMillis)
            // delay throws when the timer is cancelled, so a cancelled timer skips both the
            // callback and the reset below.
            if (isActive) {
                callback.onResult()
            }
            timerRunning = false
        }
    }
}
