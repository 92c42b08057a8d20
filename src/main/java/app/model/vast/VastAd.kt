/*
 * Turns a JSON form of a VAST ad into typed objects and answers playback queries over them. The
 * companion parse reads the object under "Ad", builds impressions, the linear creative,
 * viewable-impression events and verifications, and hands them to the constructor. Absent arrays
 * become empty lists, and absent objects become default-valued VastLinear or VastMediaFile. The
 * instance methods only read the parsed lists.
 */
package app.model.vast

import app.util.compat.getStringOrNull
import org.json.JSONObject

class VastAd(
    val impressions: List<Impression>,
    val linear: VastLinear,
    val viewableImpressions: List<ViewabilityEvent>,
    val adVerifications: List<AdVerification>,
) {
    companion object {
        /**
         * Strict and lenient reads are mixed: getJSONObject and getString throw JSONException when
         * a key is missing, so input without "Ad" fails the whole parse, while opt calls fall back
         * to null, "", 0 or false.
         */
        fun parse(json: JSONObject): VastAd {
            val adJson = json.getJSONObject("Ad")

            val impressions = buildList {
                // A missing array yields an empty list here and below, but any element that is not
                // an object makes getJSONObject throw.
                val arr = adJson.optJSONArray("Impressions")
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        val obj = arr.getJSONObject(i)
                        // Each impression must carry a "value" string; one entry without it fails
                        // the whole parse, unlike the optString reads elsewhere.
                        add(Impression(value = obj.getString("value")))
                    }
                }
            }

            // A missing "Linear" key gives the default VastLinear; a present value that is not a
            // JSONObject fails the cast.
            val linear = adJson.opt("Linear")?.let { rawLinear ->
                val linearJson = rawLinear as JSONObject

                val mediaFile = linearJson.opt("MediaFile")?.let { rawMf ->
                    val mfJson = rawMf as JSONObject
                    VastMediaFile(
                        url = mfJson.optString("value"),
                        type = mfJson.optString("type"),
                        width = mfJson.optLong("width"),
                        height = mfJson.optLong("height")
                    )
                } ?: VastMediaFile()

                val trackings = buildList {
                    val arr = linearJson.optJSONArray("Trackings")
                    if (arr != null) {
                        for (i in 0 until arr.length()) {
                            val obj = arr.getJSONObject(i)
                            add(
                                VastTracking(
                                    url = obj.optString("value"),
                                    event = obj.optString("event"),
                                    offset = obj.optLong("offset")
                                )
                            )
                        }
                    }
                }

                val videoClicks = buildList {
                    val arr = linearJson.optJSONArray("VideoClicks")
                    if (arr != null) {
                        for (i in 0 until arr.length()) {
                            val obj = arr.getJSONObject(i)
                            add(
                                VideoClick(
                                    type = obj.optString("name"),
                                    url = obj.optString("value")
                                )
                            )
                        }
                    }
                }

                VastLinear(
                    duration = linearJson.optLong("Duration"),
                    skipOffset = linearJson.optLong("skipoffset"),
                    mediaFile = mediaFile,
                    trackingEvents = trackings,
                    videoClicks = videoClicks
                )
            } ?: VastLinear()

            val viewableImpressions = buildList {
                val arr = adJson.optJSONArray("ViewableImpression")
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        val obj = arr.getJSONObject(i)
                        add(
                            ViewabilityEvent(
                                type = obj.optString("name"),
                                url = obj.optString("value")
                            )
                        )
                    }
                }
            }

            val adVerifications = buildList {
                val arr = adJson.optJSONArray("AdVerifications")
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        val obj = arr.getJSONObject(i)

                        // Resources and trackings are parsed per verification; an empty resource
                        // list keeps this verification out of omidVerifications.
                        val javaScriptResources = buildList {
                            val jsArr = obj.optJSONArray("JavaScriptResources")
                            if (jsArr != null) {
                                for (j in 0 until jsArr.length()) {
                                    val jsObj = jsArr.getJSONObject(j)
                                    add(
                                        JavaScriptResource(
                                            url = jsObj.optString("value"),
                                            apiFramework = jsObj.optString("apiFramework"),
                                            browserOptional = jsObj.optBoolean("browserOptional")
                                        )
                                    )
                                }
                            }
                        }

                        val trackings = buildList {
                            val tArr = obj.optJSONArray("Trackings")
                            if (tArr != null) {
                                for (k in 0 until tArr.length()) {
                                    val tObj = tArr.getJSONObject(k)
                                    add(
                                        VastTracking(
                                            url = tObj.optString("value"),
                                            event = tObj.optString("event"),
                                            offset = tObj.optLong("offset")
                                        )
                                    )
                                }
                            }
                        }

                        // Null when "VerificationParameters" is absent or not an object; otherwise
                        // the result of getStringOrNull on its "value".
                        val verificationParameters = obj.optJSONObject("VerificationParameters")?.let { vpJson ->
                            vpJson.getStringOrNull("value")
                        }

                        add(
                            AdVerification(
                                vendor = obj.optString("vendor"),
                                javaScriptResources = javaScriptResources,
                                trackings = trackings,
                                verificationParameters = verificationParameters
                            )
                        )
                    }
                }
            }

            return VastAd(
                impressions = impressions,
                linear = linear,
                viewableImpressions = viewableImpressions,
                adVerifications = adVerifications
            )
        }
    }

    /**
     * Returns the first ClickThrough URL that is not blank, or null when none qualify; for
     * example, ClickThrough "" followed by ClickThrough "a" gives "a".
     */
    fun clickThroughUrl(): String? {
        return linear.videoClicks
            .firstOrNull { it.type == "ClickThrough" && it.url.isNotBlank() }
            ?.url
    }

    /**
     * Keeps every matching URL in document order and drops blank ones; returns an empty list when
     * none match.
     */
    fun clickTrackingUrls(): List<String> {
        return linear.videoClicks
            .filter { it.type == "ClickTracking" && it.url.isNotBlank() }
            .map { it.url }
    }

    /**
     * Filters the ad verifications to those with a non-empty, browser-optional script
     * using OMID's api framework
     * @return A list of verifiers that support omid or an empty list
     */
    fun omVerifications() = omidVerifications()

    /**
     * One matching resource is enough to keep a verification; the framework match is
     * case-sensitive, so "OMID" is not accepted.
     */
    fun omidVerifications() : List<AdVerification> {
        return this.adVerifications.filter { adVerification ->
            adVerification.javaScriptResources.any { resource ->
                resource.url.isNotEmpty() && resource.apiFramework == "omid" && resource.browserOptional
            }
        }
    }

    /**
     * A zero offset, the parse default, means not skippable; with duration 30, offset 5 gives true
     * and offset 30 gives false.
     */
    fun isSkippable(): Boolean {
        return linear.skipOffset != 0L
                && linear.skipOffset < linear.duration
    }

}
