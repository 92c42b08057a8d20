/*
 * A WebChromeClient for the ad web views. onCreateWindow answers a window-open request with the
 * presenter's web view when the view controller allows new windows. onShowFileChooser stores the
 * page's file callback on the full-screen controller and then opens a chooser right away or first
 * requests storage permission. getDefaultVideoPoster never returns null. File choosing works only
 * when viewHost is set, and that host is then cast to FullScreenChromeClientHost.
 */
package app.draratix.callbacks

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import app.utility.getRequestedPermissions
import app.utility.hasStoragePermission
import com.draratix.android.sdk.activity.DraraTixBaseFullScreenWebViewController
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog

class FileChooserChromeClient(val viewController: DraraTixBaseViewController) : WebChromeClient() {
    var viewHost: ChromeClientHost? = null
    
    interface ChromeClientHost

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        message: Message
    ): Boolean {
        DraraTixLog.d("onCreateWindow called from DraraTixWebChromeClient")

        // Returning false tells WebView that no new window was created.
        if (!viewController.shouldOpenNewWindow()) return false

        viewController.presenter?.let { presenterIf ->
            val transport = message.obj as WebView.WebViewTransport
            // The transport carries the presenter's web view back to the requesting WebView;
            // sendToTarget delivers it, and returning true confirms that a window was supplied.
            transport.webView = presenterIf.webView
            message.sendToTarget()
            return true
        }
        // With no presenter there is no web view to hand over, so the window is refused.
        return false
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // With no host the chooser is declined, and the callback is neither stored nor answered
        // here.
        val host = viewHost ?: return false
        val controller = (host as FullScreenChromeClientHost).controller
        try {
            // A missing manifest entry is only logged and the chooser still proceeds; only a
            // NameNotFoundException aborts.
            if (!controller.context.getRequestedPermissions().contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DraraTixLog.e("Unable to save picture. WRITE_EXTERNAL_STORAGE permission is not declared in AndroidManifest.xml")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            DraraTixLog.e(e)
            return false
        }

        // An earlier pending callback is answered with null first, which WebView treats as a
        // cancelled request, since each callback expects exactly one value.
        controller.filePathCallback?.onReceiveValue(null)
        controller.filePathCallback = filePathCallback

        if (controller.activity.hasStoragePermission()) {
            controller.openFileChooser()
        } else {
            // The permission result comes back to the activity under the STORAGE_PERMISSION
            // request code, and the stored callback waits until then.
            ActivityCompat.requestPermissions(
                controller.activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                DraraTixBaseFullScreenWebViewController.STORAGE_PERMISSION
            )
        }
        return true
    }

    override fun getDefaultVideoPoster(): Bitmap {
        val superPoster = super.getDefaultVideoPoster()
        // If the platform returns null, a blank 10 by 10 ARGB_8888 bitmap is returned, so callers
        // always get a non-null poster.
        return superPoster ?: Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
    }
}
