package app.media.image

import android.app.Activity

/** The dialog shown when an ad cannot be displayed or there is no internet. */
interface ErrorDialogContract {
    fun showErrorDialog(activity: Activity, onDismiss: () -> Unit)
    fun isDialogShowing(): Boolean
    fun dismissDialog()
}

/** The same dialog under the names the ad context uses. */
typealias InternetConnectionDialog = ErrorDialogContract
typealias DefaultInternetConnectionDialog = ErrorDialogPresenter
