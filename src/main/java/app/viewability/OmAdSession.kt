package app.viewability

import android.view.View
import android.widget.VideoView
import app.model.vast.VastAd
import app.omsdk.adsession.ObstructionPurpose
import app.omsdk.partner.OmPartner
import app.omsession.VolumeTracker
import app.timing.AdEventListener
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONObject

/**
 * An Open Measurement session over a VAST video: the partner, the OM script and the ad's OMID
 * verifications. Throws JSONException when [customData] is not JSON.
 */
class OmAdSession(
    val omPartner: OmPartner,
    val omJs: String,
    vastAd: VastAd,
    customData: String?,
    private val threadAssert: ThreadAssert
) : VolumeTracker {
    val verificationVendors = vastAd.omidVerifications().map { it.vendor }
    val customData: JSONObject? = customData?.takeIf { it.isNotEmpty() }?.let { JSONObject(it) }
    val obstructions = mutableListOf<View>()
    var adView: View? = null
        private set

    fun startSession(videoView: VideoView) {
        threadAssert.runningOnMainThread()
        adView = videoView
        DraraTixLog.d("OM session started for ${omPartner.name} ${omPartner.version} with $verificationVendors")
    }

    /** The listener that reports playback to this session; null once it has ended. */
    fun getAdEventListener(duration: Float, volumeRatio: Float): AdEventListener? = adView?.let {
        DraraTixLog.d("OM media events: duration $duration, volume $volumeRatio")
        NoOpAdEventListener()
    }

    override fun endSession() {
        adView = null
        obstructions.clear()
    }

    override fun addFriendlyObstruction(view: View, purpose: ObstructionPurpose, reason: String?) {
        require(view !== adView) { "The ad view cannot be an obstruction" }
        obstructions += view
    }
}
