package app.params

import com.draratix.android.sdk.model.ParameterCollectorIf
import org.json.JSONObject

/** Names the kind of request the parameters go with, e.g. {"context":"inventoryCheck"}. */
class NamedParameterCollector(private val name: String) : ParameterCollectorIf {
    override suspend fun getParameters(): JSONObject = JSONObject().put("context", name)
}
