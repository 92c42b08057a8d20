package ads.common.util.ext

import app.core.StreamHandle
import app.util.compat.addAll as addAllKeys
import org.json.JSONObject

/** [StreamHandle.loadOnMainDispatcher] in the imported form the parameter controller uses. */
suspend fun StreamHandle.loadOnMainDispatcher(url: String) = this.loadOnMainDispatcher(url)

/** Copies every key of [other] into this object, replacing equal keys. */
fun JSONObject.addAll(other: JSONObject) = addAllKeys(other)
