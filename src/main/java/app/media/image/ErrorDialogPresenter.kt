/*
 * Shows a dialog that can't be cancelled, with a message that depends on connectivity, and keeps
 * it in a field so that callers can later check or dismiss it. Pressing OK dismisses the dialog
 * and then runs the caller's callback.
 */
package app.media.image

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import com.draratix.android.R

class ErrorDialogPresenter : ErrorDialogContract {
    private var dialog: AlertDialog? = null

    override fun showErrorDialog(activity: Activity, onDismiss: () -> Unit) {
        val connectivityManager =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // If the active network is connected, the display-error string is used. If there is no
        // active network, or it is not connected, the no-internet string is used.
        val message = if (activeNetworkInfo != null && activeNetworkInfo.isConnected)
            activity.getString(R.string.draratix_ad_display_error)
        else activity.getString(R.string.draratix_no_internet_error_message)

        val okListener = DetachableClickListener(
            DialogInterface.OnClickListener { di, _ ->
                dialog?.let { if (it.isShowing) di.dismiss() }
                di.dismiss()
                onDismiss.invoke()
            }
        )
        dialog = AlertDialog.Builder(activity)
            .setMessage(message)
            .setNegativeButton(activity.getString(android.R.string.ok), okListener)
            .setCancelable(false)
            .create().apply {
                // Together with setCancelable(false), taps outside the dialog and the back key
                // don't close it, so the user can only leave through OK, which runs onDismiss.
                setCanceledOnTouchOutside(false)
                // On a finishing activity the dialog is still created and stored but not shown, so
                // isDialogShowing returns false.
                if (!activity.isFinishing) show()
                okListener.attachDialog(this)
            }
    }

    override fun isDialogShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    override fun dismissDialog() {
        dialog?.dismiss()
    }
}
