package common.sdk.core.base.activity

import app.draratix.callbacks.ResultCallback
import app.draratix.callbacks.Scheduler

/** The ad page's ready timer: a Scheduler whose delayed call is the page-ready timeout. */
interface PageReadyTimer : Scheduler {
    fun startPageReadyTimer(delayMillis: Long, callback: ResultCallback)

    override fun scheduleDelayed(delay: Long, resultCallback: ResultCallback) = startPageReadyTimer(delay, resultCallback)
}
