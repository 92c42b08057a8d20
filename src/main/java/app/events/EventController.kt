package app.events

import ads.tracking.EventResult
import org.json.JSONObject

/** Sends an ad's events to the ad server. */
internal interface EventController {
    suspend fun sendOfferCompletionRequest(uid: String?, rewardToken: String?, token: String?, viewingId: String?): EventResult
    fun sendDurationUpdate(token: String, viewingId: String, duration: String)
    fun sendWebTrafficTimeSpent(url: String, timeSpentData: JSONObject)
}
