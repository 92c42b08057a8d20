/*
 * Routes a tap on the submit view to the activity class's onSubmitClick, passing the activity, the
 * question list given at construction, and the tapped view.
 */
package app.draratix.callbacks

import ad.offer.Question
import android.view.View
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity

class SubmitClickListener(private val activity: DraraTixRequiredInformationActivity, private val requiredInformation: List<Question>) : View.OnClickListener {
    override fun onClick(view: View) {
        DraraTixRequiredInformationActivity.onSubmitClick(activity, requiredInformation, view)
    }
}
