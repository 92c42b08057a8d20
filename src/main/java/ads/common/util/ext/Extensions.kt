package ads.common.util.ext

import app.core.JSEngine
import app.util.compat.addAll as addAllKeys
import org.json.JSONObject

/** [JSEngine.loadOnMainDispatcher] in the imported form the parameter controller uses. */
suspend fun JSEngine.loadOnMainDispatcher(url: String) = this.loadOnMainDispatcher(url)

/** Copies every key of [other] into this object, replacing equal keys. */
fun JSONObject.addAll(other: JSONObject) = addAllKeys(other)
