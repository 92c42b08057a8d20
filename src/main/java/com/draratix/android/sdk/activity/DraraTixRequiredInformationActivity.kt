/*
 * Builds a form from the ad context's required information, with a title label and one input view
 * per question, kept in `inputs` by question name. Date questions use a non-focusable EditText
 * opened through a picker click listener. Single-select questions use a RadioGroup whose button
 * ids are index + 1, and number questions use a numeric EditText. Submit goes through
 * onSubmitClick, which checks answers in question order and on success sets `answered`, sends the
 * answers as JSON and finishes. onDestroy reports a cancellation whenever `answered` is still
 * false, so the cancel button, back and any other exit all count as cancelling.
 */
package com.draratix.android.sdk.activity

import ad.offer.DateQuestion
import ad.offer.NaturalNumberQuestion
import ad.offer.Question
import ad.offer.SingleSelectQuestion
import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.draratix.callbacks.AdContext
import app.draratix.callbacks.DatePickerClickListener
import app.draratix.callbacks.SubmitClickListener
import app.playback.PlaybackState
import com.draratix.android.R
import java.util.Calendar
import org.json.JSONObject

/**
 * Asks the questions the JS core needs before an ad (a date, a choice, a number), checks the
 * answers and hands them back to the core; leaving the screen cancels.
 */
class DraraTixRequiredInformationActivity : Activity() {
    var datePickerDialog: DatePickerDialog? = null
    /**
     * Read when the activity is constructed; the companion getters pass this calendar and the date
     * below to the date-picker listener.
     */
    private val calendar: Calendar = Calendar.getInstance()
    /**
     * Starts at today's date, with the month numbered as in Calendar (0 is January).
     */
    private val selectedDate = SelectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    private val inputs = mutableMapOf<String, View>()
    private var adContext: AdContext? = null
    private var answered = false

    class SelectedDate(var year: Int, var month: Int, var day: Int)

    /** A date-set listener the picker's window can let go of ([listener] is cleared when it detaches). */
    open class DetachableDateSetListener(@JvmField var listener: DatePickerDialog.OnDateSetListener?) : DatePickerDialog.OnDateSetListener {
        /**
         * Forwards only while `listener` is non-null; once it is null the callback does nothing.
         */
        override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
            listener?.onDateSet(view, year, month, dayOfMonth)
        }
    }

    class DateSetListenerWrapper(listener: DatePickerDialog.OnDateSetListener) : DetachableDateSetListener(listener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * Without an ad context the activity finishes and adContext stays null, so onDestroy
         * reports no cancellation.
         */
        val adContext = PlaybackState.adContext ?: return finish()
        this.adContext = adContext
        setContentView(R.layout.draratix_required_info)
        findViewById<TextView>(R.id.draratix_required_info_title)!!.text = adContext.uiComponents.userInfoForm.title
        val questions = findViewById<LinearLayout>(R.id.draratix_questions)!!
        for (question in adContext.requiredInformation) {
            questions.addView(TextView(this).apply { text = question.title })
            val input: View = when (question) {
                is DateQuestion -> EditText(this).apply {
                    // Not focusable, so no keyboard opens and a tap goes to the picker click
                    // listener.
                    isFocusable = false
                    setOnClickListener(DatePickerClickListener(this@DraraTixRequiredInformationActivity, this, question))
                }
                is SingleSelectQuestion -> RadioGroup(this).apply {
                    // Ids start at 1 so onSubmitClick can subtract 1 to get the index. With
                    // nothing checked the group reports -1, giving index -2, which getOrNull maps
                    // to no answer.
                    question.values.forEachIndexed { index, value -> addView(RadioButton(context).apply { id = index + 1; text = value.label }) }
                }
                is NaturalNumberQuestion -> EditText(this).apply {
                    inputType = InputType.TYPE_CLASS_NUMBER
                    hint = question.hint
                }
                else -> TextView(this)
            }
            // Keyed by question name; a later question with the same name replaces the earlier
            // entry, though both views stay in the layout.
            inputs[question.name] = input
            questions.addView(input)
        }
        findViewById<View>(R.id.draratix_submit_button)!!.setOnClickListener(SubmitClickListener(this, adContext.requiredInformation))
        /**
         * Cancel only finishes; the cancellation itself is reported by onDestroy.
         */
        findViewById<View>(R.id.draratix_cancel_button)!!.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        // Dismissed here so the dialog's window does not outlive the activity.
        datePickerDialog?.dismiss()
        // `answered` is set only by a successful submit.
        if (!answered) adContext?.resultListener?.onRequiredInfoCancelled()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun getCalendar(activity: DraraTixRequiredInformationActivity): Calendar = activity.calendar

        @JvmStatic
        fun getSelectedDate(activity: DraraTixRequiredInformationActivity): SelectedDate = activity.selectedDate

        /** Checks every answer; the first missing or invalid one is shown, otherwise all go to the JS core. */
        @JvmStatic
        fun onSubmitClick(activity: DraraTixRequiredInformationActivity, questions: List<Question>, view: View) {
            // Answers are collected in question order, and the first bad one stops the walk, so
            // none are sent until all pass.
            val answers = JSONObject()
            for (question in questions) {
                val input = activity.inputs[question.name]
                // A date must be non-empty. A choice must map to a value. A number must parse and
                // lie in min..max: with min 1 and max 10, "12" fails, "" fails and "7" gives "7".
                // Any other question type gets no answer.
                val answer = when (question) {
                    is DateQuestion -> (input as EditText).text.toString().ifEmpty { null }
                    is SingleSelectQuestion -> question.values.getOrNull((input as RadioGroup).checkedRadioButtonId - 1)?.value
                    is NaturalNumberQuestion -> (input as EditText).text.toString().toIntOrNull()?.takeIf { it in question.min..question.max }?.toString()
                    else -> null
                }
                if (answer == null) {
                    // Number questions show their own invalid-answer message; every other failure
                    // shows the missing-answer string filled with the question's title.
                    activity.findViewById<TextView>(R.id.draratix_required_info_error)!!.text =
                        if (question is NaturalNumberQuestion) question.invalidAnswerMessage
                        else activity.getString(R.string.draratix_required_info_missing, question.title)
                    return
                }
                // Every answer is stored as a string, including numbers.
                answers.put(question.name, answer)
            }
            // Set before finish() so onDestroy does not also report a cancellation.
            activity.answered = true
            activity.adContext?.resultListener?.onRequiredInfoCompleted(answers.toString())
            activity.finish()
        }
    }
}
