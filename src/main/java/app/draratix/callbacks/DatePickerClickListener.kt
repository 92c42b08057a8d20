/*
 * On click, opens a date picker that starts on the activity's stored selected date. When the user
 * picks a date, the listener writes it as yyyy-MM-dd into the field and saves year, month and day
 * back into that same selected-date object, so the next dialog opens on the last choice. The set
 * listener is wrapped before the dialog gets it, and the same wrapper is handed to a window-detach
 * listener on the dialog's decor view.
 */
package app.draratix.callbacks

import android.app.DatePickerDialog
import android.view.View
import android.widget.EditText
import ad.offer.Question
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity
import java.text.SimpleDateFormat
import java.util.Locale

class DatePickerClickListener(private val activity: DraraTixRequiredInformationActivity, private val dateField: EditText, private val requiredInfo: Question) : View.OnClickListener {
    override fun onClick(view: View) {
        val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val calendar = DraraTixRequiredInformationActivity.getCalendar(activity)
            // clear() resets every field, time of day included, so the formatted date carries only
            // what set() puts in next.
            calendar.clear()
            // Month stays zero-based as both DatePickerDialog and Calendar use it, so month 0 with
            // day 5 formats as -01-05.
            calendar.set(year, month, day)
            val date = calendar.time
            dateField.setText(format.format(date))
            
            // The stored month is kept zero-based, the same form the DatePickerDialog constructor
            // below reads back.
            DraraTixRequiredInformationActivity.getSelectedDate(activity).let {
                it.year = year
                it.month = month
                it.day = day
            }
        }
        
        val listenerWrapper = DraraTixRequiredInformationActivity.DateSetListenerWrapper(onDateSetListener)
        // The dialog is created and stored on the activity even when it is not shown below.
        activity.datePickerDialog = DatePickerDialog(
            activity,
            listenerWrapper,
            DraraTixRequiredInformationActivity.getSelectedDate(activity).year,
            DraraTixRequiredInformationActivity.getSelectedDate(activity).month,
            DraraTixRequiredInformationActivity.getSelectedDate(activity).day
        )
        
        activity.datePickerDialog!!.setTitle(requiredInfo.title)
        if (!activity.isFinishing) {
            activity.datePickerDialog!!.show()
        }
        
        val window = activity.datePickerDialog!!.window!!
        // The detach listener gets the very wrapper the dialog uses as its date-set listener.
        window.decorView.viewTreeObserver.addOnWindowAttachListener(WindowDetachListener(listenerWrapper))
    }
}
