package f.a.a.a.dialog

import android.app.Activity
import android.app.AlertDialog
import org.json.JSONObject

/** Holds a presenter. */
interface PresenterAware<T> {
    var presenter: T
}

/** Shows a dialog an ad's page asked for. */
interface DialogPresenter {
    fun present(activity: Activity)
}

/** Runs a dialog button's JavaScript callback in the ad's page. */
interface DialogDelegate {
    fun executeCallback(callback: String)
}

/**
 * The dialog of a presentDialog call, e.g. {"title":"Leave?","message":"...","buttons":[{"title":"Yes",
 * "callback":"onLeave()"},{"title":"No"}]}: up to three buttons (positive, negative, neutral in that
 * order), each running its callback through [delegate] when tapped.
 */
class DialogPresenterImpl(presentDialogJsonString: String, val delegate: DialogDelegate) : DialogPresenter {
    private val json = JSONObject(presentDialogJsonString)
    private val buttons = json.optJSONArray("buttons")
    val callbacks: Map<String, String?> = (0 until (buttons?.length() ?: 0)).associate { i ->
        val button = buttons!!.getJSONObject(i)
        button.optString("title") to (if (button.isNull("callback")) null else button.optString("callback"))
    }

    override fun present(activity: Activity) {
        val holder = PresenterHolder().also { it.presenter = this }
        val builder = AlertDialog.Builder(activity)
            .setTitle(json.optString("title"))
            .setMessage(json.optString("message"))
            .setCancelable(false)
        callbacks.keys.take(3).forEachIndexed { i, name ->
            val listener = DismissClickListener(name, holder)
            when (i) {
                0 -> builder.setPositiveButton(name, listener)
                1 -> builder.setNegativeButton(name, listener)
                else -> builder.setNeutralButton(name, listener)
            }
        }
        holder.dialog = builder.show()
    }
}
