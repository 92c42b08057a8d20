/*
 * Checks that the JS bridge classes forward each call to their delegate or controller, and that a
 * dialog built from JSON runs a button's callback. A java.lang.reflect.Proxy stands in for the
 * delegate and logs every call to calls as the method name plus its argument list. Each test
 * compares that log with the expected order. The dialog test routes presentDialog through
 * DialogPresenterImpl on a Robolectric activity.
 */
package f.a.a.a.jsbridge

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import app.media.image.MraidController
import app.media.image.MraidJSInterface
import f.a.a.a.dialog.DialogDelegate
import f.a.a.a.dialog.DialogPresenterImpl
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {
    private val calls = mutableListOf<String>()

    /** A delegate recording each call; presentDialog also goes to [onDialog]. */
    private fun delegate(onDialog: (String) -> Unit = {}) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(JsBridgeDelegate::class.java)) { _, method, args ->
            calls += method.name + (args?.toList() ?: emptyList<Any>())
            if (method.name == "presentDialog") onDialog(args[0] as String)
            // Every method returns null here, which only works while the called methods have no
            // primitive result; otherwise Proxy throws NullPointerException.
            null
        } as JsBridgeDelegate

    @Test
    fun everyForwarderReachesItsDelegate() {
        val bridge = JsBridge(delegate())
        bridge.abort("a"); bridge.presentDialog("d"); bridge.setRecoveryPostParameters("r"); bridge.setTrampoline("t")
        bridge.startOMSession("o"); bridge.startWebtraffic("w"); bridge.adDidComplete(); bridge.closeAd()
        bridge.endOMSession(); bridge.pageReady(); bridge.payoutComplete(); bridge.setClosable(true)
        // A bridge with no delegate must not throw on closeAd, and it adds nothing to calls.
        JsBridge(null).closeAd()
        assertEquals(
            listOf("abort[a]", "presentDialog[d]", "setRecoveryPostParameters[r]", "setTrampoline[t]", "startOMSession[o]",
                "startWebtraffic[w]", "adDidComplete[]", "closeAd[]", "endOMSession[]", "pageReady[]", "payoutComplete[]", "setClosable[true]"),
            calls
        )
    }

    @Test
    fun mraidBridgeReachesItsController() {
        val mraid = MraidJSInterface()
        // Closing before any controller is set must not throw and logs nothing, since the expected
        // list starts with openMraid.
        mraid.close()
        mraid.mraidController = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MraidController::class.java)) { _, method, args ->
            calls += method.name + (args?.toList() ?: emptyList<Any>())
            null
        } as MraidController
        // setOrientationProperties(true, "landscape") reaches the controller with its arguments
        // swapped, as setOrientationMraid[landscape, true].
        mraid.open("u"); mraid.close(); mraid.setOrientationProperties(true, "landscape"); mraid.createCalendarEvent("c")
        mraid.storePicture("p"); mraid.playVideo("v"); mraid.useCustomClose(true)
        assertEquals(
            listOf("openMraid[u]", "closeMraid[]", "setOrientationMraid[landscape, true]", "createCalendarEventMraid[c]",
                "storePictureMraid[p]", "playVideoMraid[v]", "useCustomCloseMraid[true]"),
            calls
        )
    }

    @Test
    fun dialogButtonRunsItsCallback() {
        // setup() moves the activity to resumed, so a dialog can be shown on it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val executed = mutableListOf<String>()
        val js = object : DialogDelegate {
            override fun executeCallback(callback: String) { executed += callback }
        }
        // The second button has no callback. The dialog is presented inside the delegate call, so
        // it already exists when presentDialog returns.
        JsBridge(delegate { DialogPresenterImpl(it, js).present(activity) }).presentDialog("""{"title":"Leave?","message":"Lose the reward?","buttons":[{"title":"Leave","callback":"onLeave()"},{"title":"Stay"}]}""")

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Lose the reward?", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // This runs whatever the click posted to the main looper before executed is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the negative button of the two-button dialog runs no callback.
        assertEquals(emptyList<String>(), executed)

        // A lone button with a callback lands on the positive button, and tapping it hands
        // "onLeave()" to executeCallback.
        DialogPresenterImpl("""{"buttons":[{"title":"Leave","callback":"onLeave()"}]}""", js).present(activity)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("onLeave()"), executed)
    }
}
