/*
 * Builds a skip-countdown label inside a view group and controls when it is shown. Outside code
 * sets elapsedMillis and msSinceTouch. The setVisibility override reads them and forces the view
 * visible in a window around startTimeMillis. performClick resets the touch timer, and
 * setVisibilityInternal skips the override completely.
 */
package app.draratix.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.compat.CompatUtils
import com.draratix.android.R
import com.draratix.android.sdk.assert_.ThreadAssert
import java.text.SimpleDateFormat
import java.util.Locale

class SkipController (
    context: Context,
    private val startTimeMillis: Int,
    private val assert: ThreadAssert
) : RelativeLayout(context) {

    interface SkipControllerListener

    private val countdownLabel: TextView
    var msSinceTouch = 0
    var elapsedMillis = 0


    lateinit var skipControllerListener: SkipControllerListener
    val timeFormat: SimpleDateFormat = SimpleDateFormat("ss", Locale.US)


    var alreadyHiddenAfterThreeSeconds = false
    var skipOffsetReached = false
    var visibleWhenSkipOffsetReached = false

    init {
        tag = SkipController::class.java.simpleName
        id = R.id.draratix_skip_controller
        visibility = View.INVISIBLE
        isClickable = false

        assert.runningOnMainThread()

        countdownLabel = TextView(context).apply {
            tag = SkipController::class.java.simpleName
            // The label starts with 30 filled into the string resource. Nothing in this class
            // updates it afterwards.
            text = context.getString(R.string.draratix_skip_in, 30)
            setSingleLine()
            setTextColor(Color.WHITE)

            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                CompatUtils.dipToPixels(15, context).toFloat()
            )
            setWidth(CompatUtils.dipToPixels(80, context))
            gravity = Gravity.CENTER
            setPadding(
                0,
                CompatUtils.dipToPixels(8, context),
                0,
                CompatUtils.dipToPixels(8, context)
            )

            val bg = GradientDrawable().apply {
                cornerRadius = 12f
                setColor(Color.BLACK)
                alpha = 180
            }
            background = bg
        }

        addView(countdownLabel)
    }

    /**
     * Calls the base method directly, so the start-time window rule below does not apply.
     */
    fun setVisibilityInternal(visibility: Int) {
        super.setVisibility(visibility)
    }

    /**
     * A click restarts the since-touch timer, which ends forced visibility until msSinceTouch
     * reaches 1 000 again.
     */
    override fun performClick(): Boolean {
        msSinceTouch = 0
        return super.performClick()
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // The base call marks the view clickable. Clearing it afterwards keeps the listener
        // attached while the view stays non-clickable.
        isClickable = false
    }

    override fun setVisibility(visibility: Int) {
        // Forced visible from 1s before to 3s after the start time, once 1s has passed since the last click
        val diff = elapsedMillis - startTimeMillis
        // Example: with startTimeMillis 5 000 and elapsedMillis 4 500, diff is -500, so the view
        // is inside the window. Both ends are exclusive, so a diff of 3 000 falls outside.
        val aroundStartTime = diff > -1_000 && diff < 3_000
        // msSinceTouch starts at 0, so the INVISIBLE set in init is passed through unchanged.
        val retVal = if (!aroundStartTime || msSinceTouch < 1_000) visibility else View.VISIBLE
        super.setVisibility(retVal)
    }
}
