package app.update

import org.json.JSONObject

/**
 *  Javascript upgrade failed callback.
 */
internal class UpgradeFailedReporter(
    private val controller: InitializationController,
    private val delegateController: InitializationController,
    private val errorMessage: String,
) {

    suspend operator fun invoke() {
        // Runs in the controller's engine, where initialize defined the global
        // HYPRInitializationController that this call relies on.
        val jsEngine = controller.jsEngine
        // The message is quoted as a JS string literal so it cannot break out of the call.
        val script = "HYPRInitializationController.javascriptUpgradeFailed(${JSONObject.quote(errorMessage)});"
        jsEngine.loadOnMainDispatcher(script)
    }
}
