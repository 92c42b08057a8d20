/*
 * Runs a script in the host's web view after flattening it to one space-joined line, passing the
 * optional result callback wrapped only when present.
 */
package app.controller

import app.core.FunctionValueCallback
import app.core.WebViewController

internal class JsEvaluationAction(private val webViewHost: WebViewController, private val script: String, private val callback: ((String) -> Unit)?) {
    fun evaluate() {
        webViewHost.webView.evaluateJavascript(script.trimIndent().trimMargin().lines().joinToString(" ", limit = -1, truncated = "..."), callback?.let {
            FunctionValueCallback(it)
        })
    }
}
