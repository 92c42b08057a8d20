package app.videoplayer

/** What the video player's view tells its presenter. */
sealed class VideoViewState {
    object ReadyState : VideoViewState()
    object Completed : VideoViewState()
    object Close : VideoViewState()
    object ToggleControls : VideoViewState()
    object Error : VideoViewState()
    class PositionChanged(val position: Int) : VideoViewState()
}
