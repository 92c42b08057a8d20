/*
 * Robolectric tests that feed JSON strings to Offer.PARSER, AdResponse, Question.PARSER and
 * PlaybackConfig, checking parsed fields, defaults and fallbacks. Parse failures come back as
 * Result.Failure rather than exceptions, and RecordingErrors keeps each reported client error so
 * its sent list can be compared with type-to-severity pairs. The base URL is set before each test
 * because a web offer's catalogFrameUrl is built from it.
 */
package ad.offer

import app.footer.FooterUiModel
import app.imagecache.ClientErrorType
import app.media.image.Result
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.utility.DraraTixProperties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfferParsingTest {
    /**
     * JUnit makes a new test object for each method, so sent starts empty in every test.
     */
    private val errors = RecordingErrors()

    @Before
    fun server() {
        // A web offer's catalogFrameUrl is this base plus the player path, as the first test
        // checks.
        DraraTixProperties.baseUrl = "http://127.0.0.1:9"
    }

    /**
     * Every call here passes true and the recording error controller.
     */
    private fun parse(json: String) = Offer.PARSER.parse(json, true, errors)

    @Test
    fun parsesPlainWebTrafficAndMraidOffers() {
        // Escaped so the dialog travels as a JSON string inside the offer JSON, which the parser
        // has to decode a second time.
        val dialog = """{\"message\":\"Leave?\",\"exit\":\"Yes\",\"continue\":\"No\"}"""
        val plain = (parse("""{"id":"1","type":"web","reward_token":"r","show_close_button":true,
            "allowed_orientation":"landscape","cancellation_dialog":"$dialog"}""") as Result.Success).value
        assertTrue(plain is OfferImpl)
        assertEquals("http://127.0.0.1:9/embedded_offers/player", plain.catalogFrameUrl)
        // 8 and 1200 are the timeouts filled in when the JSON gives none.
        assertEquals(listOf("1", "r", true, Orientation.LANDSCAPE, 8, 1200),
            listOf(plain.id, plain.rewardToken, plain.isShowCloseButton, plain.allowedOrientation, plain.initiationTimeout, plain.webviewTimeout))
        assertEquals("Leave?/Yes/No", plain.cancellationDialog!!.run { "$messageText/$exitText/$continueText" })

        val web = (parse("""{"id":"2","type":"web_traffic","skip_thank_you_screen":true,
            "web_traffic_header":{"background_color":"#112233","min_height":60},
            "footer":{"text":"Hi","images":[{"image":{"portrait_url":"http://i/1.png","link":"http://l"}}]}}""")
            as Result.Success).value as WebTrafficOffer
        // skipProscenium defaults to false; only skipThankYouScreen was set.
        assertEquals(listOf(false, true, "#112233", 60), listOf(web.skipProscenium, web.skipThankYouScreen, web.header.backgroundColor, web.header.minHeight))
        // Footer minHeight is 51 when the JSON gives none, and the first image becomes icon1.
        assertEquals(listOf("Hi", 51, "http://i/1.png", "http://l"), listOf(web.footer.text, web.footer.minHeight, web.footer.icon1!!.portraitUrl, web.footer.icon1!!.link))
        // ANY is the fallback when allowed_orientation is absent.
        assertEquals(Orientation.ANY, web.allowedOrientation)

        val mraid = (parse("""{"id":"3","type":"mraid","preload_player_url":"http://p/player","offer_initiation_timeout_in_seconds":5}""")
            as Result.Success).value as MraidOffer
        // For MRAID, preload_player_url becomes catalogFrameUrl,
        // offer_initiation_timeout_in_seconds becomes pageReadyTimeout, and the wrapped offer
        // keeps the id.
        assertEquals(listOf("http://p/player", 5, "3"), listOf(mraid.catalogFrameUrl, mraid.pageReadyTimeout, mraid.offer.id))
        // None of the three parses reported anything.
        assertTrue(errors.sent.isEmpty())
    }

    @Test
    fun badOfferJsonFailsAndIsReported() {
        assertTrue(parse("{not json") is Result.Failure)
        assertTrue(parse("""{"type":"web"}""") is Result.Failure)
        // Malformed text and an offer with no id each fail and are each reported once, at severity
        // 2.
        assertEquals(listOf(ClientErrorType.HYPRErrorTypeJSONParsingFailure to 2, ClientErrorType.HYPRErrorTypeJSONParsingFailure to 2), errors.sent)
    }

    @Test
    fun aRuntimeFailureWithoutMessageIsAFailure() {
        val failing = object : ClientErrorControllerIf {
            override fun sendClientError(errorType: ClientErrorType, errorMessage: String, severity: Int) {
                // Throws only on severity 3, the level the bad player URL is reported at, so
                // reporting itself fails inside parsing.
                if (severity == 3) throw NullPointerException()
            }
        }
        // The thrown exception has no message, yet parse still returns Failure instead of letting
        // it escape.
        assertTrue(Offer.PARSER.parse("""{"id":"6","type":"mraid","preload_player_url":"not a url"}""", true, failing) is Result.Failure)
    }

    @Test
    fun invalidUrlsAndDialogsFallBack() {
        // A non-URL player and an empty dialog object don't fail the offer; both just become null.
        val mraid = (parse("""{"id":"4","type":"mraid","preload_player_url":"not a url","cancellation_dialog":"{}"}""")
            as Result.Success).value as MraidOffer
        assertNull(mraid.playerUrl)
        assertNull(mraid.cancellationDialog)
        // Only the URL is reported, at severity 3; the empty dialog falls back silently.
        assertEquals(listOf(ClientErrorType.HYPRErrorTypeJSONParsingFailure to 3), errors.sent)
    }

    @Test
    fun headerColourOfOneOfferStaysWithIt() {
        val web = (parse("""{"id":"5","type":"web_traffic","web_traffic_header":{"background_color":"#abcdef"}}""")
            as Result.Success).value as WebTrafficOffer
        // The header colour is copied onto this offer's own footer.
        assertEquals("#abcdef", web.footer.backgroundColor)
        // Shared defaults stay without a colour, so the value was not written into a shared footer
        // object.
        assertNull(FooterUiModel.EMPTY.backgroundColor)
        assertNull(UserInfoForm.defaultForm().footer.backgroundColor)
    }

    @Test
    fun parsesAdResponseQuestionsAndPlaybackConfig() {
        val response = AdResponse.parse("""{"no_ad":{"title":"None"},"user_info_form":{"title":"Tell us","footer":{"text":"f"}}}""")
        // titleColor and titleSize take defaults when no_ad gives only a title.
        assertEquals(listOf("None", "#282828", 18), response.noAdMessage.run { listOf(title, titleColor, titleSize) })
        assertEquals(listOf("Tell us", 16, "f"), response.userInfoForm.run { listOf(title, titleSize, footer.text) })
        // A JSON array instead of an object still parses, giving an empty form title.
        assertEquals("", AdResponse.parse("[]").userInfoForm.title)

        val date = (Question.PARSER.parse("""{"Type":"Date","Title":"Born","Name":"dob"}""") as Result.Success).value
        assertTrue(date is DateQuestion)
        assertEquals("Born/dob", "${date.title}/${date.name}")
        val select = (Question.PARSER.parse("""{"Type":"SingleSelectSet","Title":"G","Name":"g",
            "Values":[{"Label":"A","Value":"a"},{"Label":"B","Value":"b"}]}""") as Result.Success).value as SingleSelectQuestion
        assertEquals(listOf(QuestionValue("A", "a"), QuestionValue("B", "b")), select.values)
        val number = (Question.PARSER.parse("""{"Type":"NaturalNumber","Title":"Age","Name":"age","max":99}""") as Result.Success).value as NaturalNumberQuestion
        // hint and min take defaults, and the invalid-answer message is built from min and max.
        assertEquals(listOf("-", 0, 99, "Please enter a number between 0 and 99."), number.run { listOf(hint, min, max, invalidAnswerMessage) })
        // Type names match case-sensitively, so lower-case date fails.
        assertTrue(Question.PARSER.parse("""{"Type":"date","Title":"x","Name":"y"}""") is Result.Failure)

        val config = PlaybackConfig.parse("""{"viewing_id":"v","token":"t","urls":["u1","u2"],
            "page_load_js":"{\"js\":[\"a()\"],\"map\":{\"3\":10}}","reward_token":"r"}""")
        // probability is -1.0 when the JSON omits it.
        assertEquals(listOf("v", "t", listOf("u1", "u2"), "r", -1.0f), config.run { listOf(viewingId, token, urls, rewardToken, probability) })
        // With only page_load_js given, parse throws rather than returning a result.
        assertFalse(runCatching { PlaybackConfig.parse("""{"page_load_js":"{}"}""") }.isSuccess)
    }
}
