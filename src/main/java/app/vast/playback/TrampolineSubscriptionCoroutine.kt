package app.vast.playback

import com.draratix.android.sdk.activity.DraraTixWebTrafficViewController
import kotlinx.coroutines.channels.consumeEach

/**
 * Suspends the caller until resultStream closes; an exception thrown by onTrampoline cancels resultStream.
 */
suspend fun DraraTixWebTrafficViewController.trampolineSubscriptionCoroutine() {
    // Hands every trampoline event to the controller until the channel closes.
    resultStream.consumeEach {
        onTrampoline(it)
    }
}
