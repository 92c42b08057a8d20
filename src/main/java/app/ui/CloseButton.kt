package app.ui

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.draratix.view.CloseButtonView
import app.util.compat.CompatUtils

/** The video player's controls: the seconds left and a close button. */
class CloseButton(context: Context, showBackground: Boolean) : LinearLayout(context) {
    /** Turns the milliseconds left into the label's text, in whole seconds rounded up. */
    val formatter = Formatter()
    val label = TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        gravity = Gravity.CENTER
    }
    private val button = CloseButtonView(context, showBackground, 0)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(label)
        addView(button)
    }

    fun setCloseButtonOnClickListener(listener: (View) -> Unit) {
        button.setOnClickListener(listener)
    }

    class Formatter {
        fun format(millisLeft: Int): String = ((millisLeft + 999) / 1000).toString()
    }

    companion object {
        /** Top right corner, 8dp from the edges. */
        fun createLayoutParams(context: Context): ViewGroup.LayoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END).apply {
                val margin = CompatUtils.dipToPixels(8, context)
                setMargins(margin, margin, margin, margin)
            }
    }
}
