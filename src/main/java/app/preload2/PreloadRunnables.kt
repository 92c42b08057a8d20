package app.preload2

import app.preload.PreloadMraidWebView

/** The preloading ad's script aborted: the ad is discarded. */
internal class AbortRunnable(private val view: PreloadMraidWebView) : Runnable {
    override fun run() {
        view.discardWithError("Preloaded MRAID ad for ${view.placementName} aborted.")
    }
}

/** The preloading ad's page is ready: its page-ready timer stops. */
internal class PageReadyRunnable(private val view: PreloadMraidWebView) : Runnable {
    override fun run() {
        view.pageReadyCalled = true
        view.mraidPreloadHandler.finishPageReadyTimeout()
    }
}
