/*
 * Builds a small view group holding one rounded, translucent black label with white text. It is
 * created hidden and not clickable, so other code must reveal it and make it clickable. The
 * main-thread check runs during construction because it builds and attaches child views. Text size
 * and padding are converted from dp to pixels.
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

class LearnMoreButton(context: Context, val assert: ThreadAssert) : RelativeLayout(context) {

    init {
        tag = LearnMoreButton::class.java.simpleName
        id = R.id.draratix_learn_more_button
        // The view starts invisible and ignores clicks until some caller changes these two
        // properties.
        visibility = View.INVISIBLE
        isClickable = false

        assert.runningOnMainThread()

        val label = TextView(context).apply {
            text = context.getString(R.string.draratix_learn_more)
            setSingleLine()
            setTextColor(Color.WHITE)
            // Passing a pixel size converted from dp keeps the text from scaling with the user's
            // font-size setting.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                CompatUtils.dipToPixels(15, context).toFloat()
            )
            gravity = Gravity.CENTER
            setPadding(
                CompatUtils.dipToPixels(12, context),
                CompatUtils.dipToPixels(8, context),
                CompatUtils.dipToPixels(12, context),
                CompatUtils.dipToPixels(8, context)
            )
        }

        val bg = GradientDrawable().apply {
            // This radius is in raw pixels and is not converted from dp, unlike the text size and
            // padding.
            cornerRadius = 12f
            setColor(Color.BLACK)
            // 180 of 255 makes the background about 71% opaque.
            alpha = 180
        }
        label.background = bg

        addView(label)
    }
}
