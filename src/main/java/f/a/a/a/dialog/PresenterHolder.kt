/*
 * A mutable holder that pairs a lateinit dialog presenter with an optional AlertDialog.
 */
package f.a.a.a.dialog

import android.app.AlertDialog

class PresenterHolder : PresenterAware<DialogPresenter> {
    override lateinit var presenter: DialogPresenter

    var dialog: AlertDialog? = null
}
