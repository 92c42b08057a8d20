/*
 * Defines the shared data of an ad offer and parses it from a JSON string into a Result. Parsing
 * first builds a base OfferImpl from the common keys, then chooses by the "type" value. Web
 * traffic offers add header and footer settings, mraid offers add a player URL and a page-ready
 * timeout, and every other type returns the base offer itself. JSON and runtime errors are logged,
 * reported through the client error controller and returned as a Failure rather than thrown.
 */
package ad.offer

import app.footer.FooterUiModel
import app.imagecache.ClientErrorType
import app.imagecache.UrlValidator
import app.media.image.Result
import app.util.compat.CompatUtils.getStringOrNull
import app.webtraffic.WebTrafficHeader
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

interface Offer : Serializable {
    val id: String
    val type: String
    val catalogFrameUrl: String
    val rewardToken: String?
    val isShowCloseButton: Boolean
    val initiationTimeout: Int
    val allowedOrientation: Orientation
    val webviewTimeout: Int
    val cancellationDialog: CancellationDialog?
    val userAgent: String?

    companion object PARSER {
        // The strict flag is used only for URL validation; the error controller goes to
        // UrlValidator and also receives the report when parsing fails.
        fun parse(jsonString: String, strict: Boolean, clientErrorController: ClientErrorControllerIf): Result<Offer> {
            try {
                val jsonObject = JSONObject(jsonString)
                // Only "id" and "type" are required here; a missing one throws JSONException, and
                // the whole parse returns a Failure.
                val id = jsonObject.getString("id")
                val title = getStringOrNull(jsonObject, "title")
                val body = getStringOrNull(jsonObject, "description")
                val type = jsonObject.getString("type")
                // Without catalog_frame_url, the default is the SDK base URL followed by
                // /embedded_offers/player.
                val baseOfferUrl = UrlValidator.validateUrl(
                    jsonObject = jsonObject,
                    fieldName = "catalog_frame_url",
                    defaultValue = DraraTixProperties.baseUrl + "/embedded_offers/player",
                    strict = strict,
                    clientErrorController = clientErrorController
                )
                val rewardToken = getStringOrNull(jsonObject, "reward_token")
                // An absent flag reads as false.
                val showCloseButton = jsonObject.optBoolean("show_close_button")
                val initiationTimout = jsonObject.optInt("offer_initiation_timeout_in_seconds", 8)
                val allowedOrientationString = jsonObject.optString("allowed_orientation", "")
                // Only an exact match with a constant's value picks that orientation; a missing
                // key gives an empty string, and it or any other text maps to ANY.
                val allowedOrientation = when {
                    allowedOrientationString == Orientation.PORTRAIT.value -> Orientation.PORTRAIT
                    allowedOrientationString == Orientation.LANDSCAPE.value -> Orientation.LANDSCAPE
                    else -> Orientation.ANY
                }
                // Defaults to 20 * 60 = 1200 when the key is absent.
                val webviewTimeout = jsonObject.optInt("webview_timeout", (20 * 60))
                // The dialog arrives as a string that itself holds JSON with message, exit and
                // continue keys.
                val jsonCancellationString = getStringOrNull(jsonObject, "cancellation_dialog")
                val jsonCancellationResult = if(jsonCancellationString.isNullOrEmpty()) {
                    Result.Failure("String is null or empty", 0, null)
                } else {
                    try {
                        val cancellationDialogJson = JSONObject(jsonCancellationString)
                        val message = cancellationDialogJson.getString("message")
                        val exit = cancellationDialogJson.getString("exit")
                        val cont = cancellationDialogJson.getString("continue")
                        Result.Success(
                            CancellationDialog(
                                messageText = message,
                                exitText = exit,
                                continueText = cont
                            )
                        )
                    } catch (ex: JSONException) {
                        Result.Failure("Exception parsing cancellation dialog", 0, ex)
                    }
                }
                // Only a Success keeps a dialog; a missing, empty or malformed dialog gives null
                // and does not fail the offer.
                val cancellationDialog = (jsonCancellationResult as? Result.Success)?.value
                val userAgent = getStringOrNull(jsonObject, "user_agent")

                val ad =
                    OfferImpl(
                        offerId = id,
                        offerType = type,
                        catalogFrameUrl = baseOfferUrl,
                        rewardToken = rewardToken,
                        showCloseButton = showCloseButton,
                        initiationTimeout = initiationTimout,
                        allowedOrientation = allowedOrientation,
                        webviewTimeout = webviewTimeout,
                        cancellationDialog = cancellationDialog,
                        userAgent = userAgent
                    )

                // The base offer built above is passed into each subtype as ad, and the subtype
                // adds only its extra fields.
                when (type) {
                    "web_traffic" -> {
                        // Both skip flags default to false when absent.
                        val skipProscenium = jsonObject.optBoolean("skip_proscenium")
                        val skipThankYouScreen = jsonObject.optBoolean("skip_thank_you_screen")
                        //parse the header
                        val headerJson = jsonObject.optJSONObject("web_traffic_header")
                        // optJSONObject yields null for a missing or non-object value, so fromJson
                        // receives null in that case.
                        val header = WebTrafficHeader.fromJson(headerJson)
                        val footerJson = jsonObject.optJSONObject("footer")
                        val footer = FooterUiModel.fromJson(footerJson)
                        // When the footer ignores its text, it takes the header's background
                        // color, so both show one color.
                        if (footer.ignoreText) {
                            footer.backgroundColor = header.backgroundColor
                        }
                        return Result.Success(
                            WebTrafficOffer(
                                ad = ad,
                                skipProscenium = skipProscenium,
                                skipThankYouScreen = skipThankYouScreen,
                                header = header,
                                footer = footer
                            )
                        )
                    }
                    "mraid" -> {
                        // The preload player URL has no default, so null is passed as the default
                        // value.
                        val playerUrl = UrlValidator.validateUrl(
                            jsonObject = jsonObject,
                            fieldName = "preload_player_url",
                            defaultValue = null as String?,
                            strict = strict,
                            clientErrorController = clientErrorController
                        )
                        // For mraid offers this value replaces the shared webviewTimeout. Without
                        // its key it falls back to the initiation timeout, e.g. 8 when neither key
                        // is given.
                        val webviewTimeout =
                            jsonObject.optInt("preloaded_mraid_page_ready_timeout", initiationTimout)
                        return Result.Success(
                            MraidOffer(
                                ad = ad,
                                webviewTimeout = webviewTimeout,
                                playerUrl = playerUrl
                            )
                        )
                    }
                    else -> return Result.Success(ad)
                }

            } catch (re: RuntimeException) {
                DraraTixLog.e("Exception was thrown parsing Ad: ", re)
                // The failure is reported as a JSON parsing failure with the exception message, or
                // with its string form when the message is null.
                clientErrorController.sendClientError(
                    ClientErrorType.HYPRErrorTypeJSONParsingFailure,
                    re.message ?: re.toString(),
                    2
                )
                return Result.Failure("Runtime exception thrown while parsing ad", 0, re)
            } catch (e: JSONException) {
                DraraTixLog.e("Exception was thrown parsing Ad: ", e)
                // JSON errors, such as a missing required key, are logged and reported the same
                // way as runtime errors.
                clientErrorController.sendClientError(
                    ClientErrorType.HYPRErrorTypeJSONParsingFailure,
                    e.message!!,
                    2
                )
                return Result.Failure("JSON Exception thrown while parsing ad", 0, e)
            }
        }
    }
}
