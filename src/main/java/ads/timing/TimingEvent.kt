package ads.timing

/** Times how long a page takes to load and how long it is looked at. */
interface TimingEvent {
    fun finishTiming(trigger: Trigger)
    fun sendTimingEvent()
    fun onVisibilityChanged(visible: Boolean)

    /** Why page-load timing ended; [reason] is the value sent. */
    enum class Trigger(val reason: String) {
        PAGE_LOADED("loaded"),
        NAVIGATED_AWAY("navigated_away"),
        CLOSED("closed")
    }
}
