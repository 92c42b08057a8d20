package app.tracking

import com.draratix.android.sdk.analytics.AdClosedAction
import com.draratix.android.sdk.analytics.AdProgressState

/** Tells the JS core how a shown ad progresses and closes. */
interface AdProgressTracking {
    suspend fun updateAdClosedAction(action: AdClosedAction)
    suspend fun updateAdProgressState(progressState: AdProgressState)
    suspend fun startTracking(viewingId: String)
}
