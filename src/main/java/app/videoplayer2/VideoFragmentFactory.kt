/*
 * Builds one video player view and presenter and supplies them to the fragment manager. By default
 * a single buffered broadcast channel links the two: the view receives the channel itself, the
 * presenter gets its own subscription to it, and both share one coroutine scope.
 */
package app.videoplayer2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.videoplayer.VideoPlayerPresenter
import app.videoplayer.VideoPlayerView
import app.videoplayer.VideoPlayerViewIf
import app.videoplayer.VideoViewState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel

// Creates `VideoPlayerFragment` with its view, presenter and scope.
class VideoFragmentFactory(campaignId: String,
    viewStateChannel: BroadcastChannel<VideoViewState> = BroadcastChannel(Channel.BUFFERED),
    scope: CoroutineScope = MainScope(),
    view: VideoPlayerViewIf = VideoPlayerView(viewStateChannel),
    presenter: PlayerPresenter = VideoPlayerPresenter(
        view,
        campaignId,
        viewStateChannel.openSubscription(),
        scope)) : FragmentFactory() {
    private val scope = scope
    private val view = view
    private val presenter = presenter

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        // Only VideoPlayerFragment gets the injected instances, and every such instantiation
        // reuses the same view, presenter and scope. Any other class name falls back to the
        // default creation.
        return if (className == VideoPlayerFragment::class.java.name) {
            VideoPlayerFragment(view, presenter, scope)
        } else {
            super.instantiate(classLoader, className)
        }
    }
}
