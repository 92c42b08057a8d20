package app.draratix.callbacks

/** The file-chooser chrome client's host under the name the full-screen host implements. */
interface ChromeClient {
    interface ChromeClientHost : FileChooserChromeClient.ChromeClientHost
}
