/*
 * Page requests that carry string payloads (JSON for dialogs and web traffic, plus OM session
 * data) sit beside no-argument signals for page ready, completion, payout and closing.
 */
package f.a.a.a.jsbridge

/** Receives the calls an ad's page makes through [JsBridge]. */
interface JsBridgeDelegate {
    fun abort(context: String)
    fun presentDialog(presentDialogJsonString: String)
    fun setRecoveryPostParameters(params: String)
    fun setTrampoline(trampoline: String)
    fun startOMSession(sessionData: String)
    fun startWebtraffic(webTrafficJsonString: String)
    fun adDidComplete()
    fun closeAd()
    fun endOMSession()
    fun pageReady()
    fun payoutComplete()
    fun setClosable(closable: Boolean)
}
