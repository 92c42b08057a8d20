package core.presentation

/** Sends the ad's web content the presentation changes it listens for. */
interface PresentationCustomEventController {
    fun sendSharingPresented()
    fun sendSharingClosed()
    fun sendAdClosed()
}
