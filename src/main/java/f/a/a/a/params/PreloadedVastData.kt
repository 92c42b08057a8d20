package f.a.a.a.params

import com.draratix.android.sdk.model.ParameterCollectorIf
import org.json.JSONObject

/** Parameters of the preloaded VAST ads, and one ad's cached payload by its id. */
interface PreloadedVastData : ParameterCollectorIf {
    suspend fun getAdPayloadById(adId: String): JSONObject
}
