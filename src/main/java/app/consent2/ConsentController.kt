package app.consent2

import android.webkit.JavascriptInterface
import app.core.JSEngine
import app.core.WebViewController
import com.draratix.android.sdk.consent.ConsentStatus
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.plus

/**
 * The init block casts jsEngine to WebViewController, so construction throws ClassCastException
 * for any other JSEngine.
 */
class ConsentController(
    internal val jsEngine: JSEngine,
    private var consentStatus: ConsentStatus,
    scope: CoroutineScope,
) : ConsentSource,
    CoroutineScope by scope + CoroutineName("ConsentController") {

    init {
        // Expose this controller to the JavaScript engine under its native endpoint name
        (jsEngine as WebViewController)
            .addJavaScriptInterface(
                this,
                "HYPRNativeConsentController",
            )
    }

    /**
     * Only annotated methods are callable from the WebView's JavaScript.
     */
    @JavascriptInterface
    fun getConsentStatus(): Int {
        return consentStatus.consent
    }
}
