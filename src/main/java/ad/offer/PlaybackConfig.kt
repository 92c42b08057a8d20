/*
 * Parses a playback configuration JSON string into viewing data, URLs, a page load script, a
 * reward token and a probability. Nothing is caught here, so malformed JSON or a bad page load
 * script throws to the caller. Most other keys are optional and read as empty, zero or a default.
 */
package ad.offer

import org.json.JSONObject

class PlaybackConfig(
    val viewingId: String,
    val token: String,
    val urls: List<String>,
    val pageLoadScript: PageLoadScript,
    val rewardToken: String,
    val probability: Float
) {
    /**
     * Holds script strings and an integer-to-integer map read from page_load_js.
     */
    class PageLoadScript(val js: List<String>, val map: Map<Int, Int>)

    companion object {
        fun parse(jsonString: String): PlaybackConfig {
            val jsonObject = JSONObject(jsonString)
            val viewingId = jsonObject.optString("viewing_id")
            val token = jsonObject.optString("token")
            val urls = mutableListOf<String>()
            jsonObject.optJSONArray("urls")?.let { json ->
                for (i in 0 until json.length()) {
                    urls.add(json.getString(i))
                }
            }

            // page_load_js holds JSON as text; an absent or empty value gives an empty script.
            val pageLoadScriptJson = jsonObject.optString("page_load_js")
            val pageLoadScript =
                if (pageLoadScriptJson.isEmpty()) {
                    PageLoadScript(js = mutableListOf(), map = mutableMapOf())
                } else {
                    val pageLoadScriptObject = JSONObject(pageLoadScriptJson)
                    val js = mutableListOf<String>()
                    pageLoadScriptObject.optJSONArray("js")?.let { jsJSON ->
                        for (i in 0 until jsJSON.length()) {
                            js.add(jsJSON.getString(i))
                        }
                    }

                    // Once a script is present, its "map" object is required. Each key must be
                    // integer text, e.g. {"3": 7} becomes 3 mapped to 7; any other key throws.
                    val jsonMap = pageLoadScriptObject.getJSONObject("map")
                    val map = mutableMapOf<Int, Int>()
                    jsonMap.keys().forEach {
                        val value = jsonMap.getInt(it)
                        map[it.toInt()] = value
                    }
                    PageLoadScript(js, map)
                }


            val visitLength = jsonObject.optInt("visit_length")
            val maxTime = jsonObject.optInt("maximum_page_load_wait_time_in_seconds")
            val rewardToken = jsonObject.optString("reward_token")
            // Without the key, probability is -1.0.
            val probability = jsonObject.optDouble("probability_of_duration_update", -1.0).toFloat()

            return PlaybackConfig(
                viewingId,
                token,
                urls,
                pageLoadScript,
                rewardToken,
                probability
            )
        }
    }
}
