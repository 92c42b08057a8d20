/*
 * Merges the JSON parameters of each wrapped collector, in the order given, into one new object;
 * with no collectors it returns an empty object.
 */
package app.model

import app.util.compat.addAll
import com.draratix.android.sdk.model.ParameterCollectorIf
import org.json.JSONObject

class CompositeParameterCollector(private vararg val collectors: ParameterCollectorIf ) : ParameterCollectorIf {

    override suspend fun getParameters(): JSONObject {
        val json = JSONObject()
        collectors.forEach {
            json.addAll(it.getParameters())
        }
        return json
    }
}
