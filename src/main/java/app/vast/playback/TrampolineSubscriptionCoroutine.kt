package app.vast.playback

import com.draratix.android.sdk.activity.DraraTixWebTrafficViewController
import kotlinx.coroutines.channels.consumeEach

/**
 * Suspends the caller until p0 closes; an exception thrown by V cancels p0.
 */
suspend fun DraraTixWebTrafficViewController.trampolineSubscriptionCoroutine() {
    // Hands every trampoline event to the controller until the channel closes.
    p0.consumeEach {
        V(it)
    }
}
