/*
 * Hosts a presented offer. It reads the delegating controller left in PlaybackState, picks a view
 * controller by offer type and sets the screen orientation from the offer's allowed orientation.
 * The chosen controller is stored on the components and on this activity before its onCreate runs.
 * Lifecycle callbacks are forwarded to it, and pause and resume also send app-paused and
 * app-resumed events through its presentation events. Activity results and permission results
 * reach it only when it is a full-screen web view controller.
 */
package com.draratix.android.sdk.activity

import ad.offer.Orientation
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import app.playback.PlaybackState
import app.presentation.AppPausedSender
import app.presentation.AppResumedSender
import kotlinx.coroutines.launch

/**
 * The screen of a presented offer. The presentation controller leaves the offer's components in
 * PlaybackState; the offer's type picks the view controller that runs it.
 */
class DraraTixOfferViewerActivity : Activity() {
    var controller: DraraTixBaseViewController? = null

    /** The screen was paused: its next resume is told to the page. */
    private var paused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without components the activity finishes at once, and controller stays null, so every
        // later callback does nothing.
        val components = PlaybackState.adController ?: return finish()
        // Unknown types fall back to the plain full-screen web view controller; for example
        // "web_traffic" gets its own controller, while "banner" would get the base one.
        val viewController = when (components.offer.type) {
            "vast" -> DraraTixVastViewController(this, components)
            "web_traffic" -> DraraTixWebTrafficViewController(this, components)
            "mraid" -> DraraTixMraidViewController(this, components)
            else -> DraraTixBaseFullScreenWebViewController(this, components)
        }
        requestedOrientation = when (components.offer.allowedOrientation) {
            Orientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            Orientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            Orientation.ANY -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        // Both references are set before the view controller's onCreate runs.
        components.viewController = viewController
        controller = viewController
        viewController.onCreate()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With no controller, the platform's default back handling runs.
        controller?.onBackPressed() ?: super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Set so that only a resume that follows a pause sends the app-resumed event; the first
        // onResume after onCreate sends none.
        paused = true
        controller?.run {
            onPause()
            launch { AppPausedSender(presentationEvents).send() }
        }
    }

    override fun onResume() {
        super.onResume()
        controller?.onResume()
        if (paused) controller?.apply { launch { AppResumedSender(presentationEvents).send() } }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (controller as? DraraTixBaseFullScreenWebViewController)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is checked. An empty result array, as for a cancelled request,
        // counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        (controller as? DraraTixBaseFullScreenWebViewController)?.onRequestPermissionsResult(requestCode, granted)
    }

    override fun onDestroy() {
        // The controller is torn down before the activity's own onDestroy.
        controller?.onDestroy()
        super.onDestroy()
    }
}
