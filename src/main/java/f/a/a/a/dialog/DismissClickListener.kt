/*
 * On a button click, dismisses the dialog, looks up the callback stored under name, and runs it
 * through the presenter's delegate if it is non-empty.
 */
package f.a.a.a.dialog

import android.content.DialogInterface

/**
 * Dismiss [AlertDialog] onClick and trigger callback.
 */
class DismissClickListener(val name: String, val presenterHolder: PresenterHolder) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()

        // The holder's lateinit presenter must already be set and must be a DialogPresenterImpl,
        // or this line throws.
        val presenter = presenterHolder.presenter as DialogPresenterImpl
        val callback = presenter.callbacks[name]
        if (callback != null && callback.isNotEmpty()) {
            presenter.delegate.executeCallback(callback)
        }
    }
}
