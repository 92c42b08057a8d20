/*
 * Builds the footer bar as one horizontal LinearLayout holding back and forward buttons, a text
 * that takes the spare width, and two icons, and forwards their taps to presenter. presenter has
 * to be set before the first tap, because the click listeners read it only when they fire.
 */
package com.draratix.android.sdk.footer

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.compat.CompatUtils
import com.draratix.android.R

/** The footer bar under a web-traffic page: back and forward, a text and two linked icons. */
class FooterView(private val context: Context) : FooterContract.View {
    override lateinit var presenter: FooterContract.Presenter
    val layout = LinearLayout(context).apply { id = R.id.draratix_footer }
    private val back = Button(context).apply { setText(R.string.draratix_back); setOnClickListener { presenter.didTapBack() } }
    private val forward = Button(context).apply { setText(R.string.draratix_forward); setOnClickListener { presenter.didTapForward() } }
    /**
     * Width 0 with weight 1 lets the text stretch over whatever the buttons and icons leave.
     */
    private val text = TextView(context).apply { layoutParams = LinearLayout.LayoutParams(0, -2, 1f) }
    private val icon1 = ImageView(context)
    private val icon2 = ImageView(context)

    init {
        // The order of this list is the left-to-right order of the bar.
        listOf(back, forward, text, icon1, icon2).forEach { layout.addView(it) }
    }

    /**
     * The setter stores the result of dipToPixels and the getter returns that stored value, so the
     * value read back need not equal the value set.
     */
    override var minimumHeight: Int
        get() = layout.minimumHeight
        set(value) { layout.minimumHeight = CompatUtils.dipToPixels(value, context) }

    override fun setVisible(visible: Boolean) {
        layout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun enableNavigation(enabled: Boolean) {
        back.visibility = if (enabled) View.VISIBLE else View.GONE
        // Forward copies back's visibility, so the two buttons always show or hide together.
        forward.visibility = back.visibility
    }

    override fun setText(text: String) {
        this.text.text = text
    }

    override fun setBackgroundColor(color: Int) = layout.setBackgroundColor(color)

    override fun setIcon1(bitmap: Bitmap, width: Int, height: Int, link: String?) = setIcon(icon1, bitmap, width, height, link)

    override fun setIcon2(bitmap: Bitmap, width: Int, height: Int, link: String?) = setIcon(icon2, bitmap, width, height, link)

    private fun setIcon(view: ImageView, bitmap: Bitmap, width: Int, height: Int, link: String?) {
        view.setImageBitmap(bitmap)
        view.layoutParams = LinearLayout.LayoutParams(CompatUtils.dipToPixels(width, context), CompatUtils.dipToPixels(height, context))
        // A null link sets no listener, so any listener from an earlier call stays on the icon.
        link?.let { url -> view.setOnClickListener { presenter.didTapURL(url) } }
    }

    /**
     * A context that is not an Activity is never reported as invalid.
     */
    override fun isContextInvalid(): Boolean = (context as? android.app.Activity)?.isFinishing ?: false

    override fun enableBackNavigation(enabled: Boolean) {
        // This greys the button out, unlike enableNavigation, which hides it.
        back.isEnabled = enabled
    }

    override fun enableForwardNavigation(enabled: Boolean) {
        forward.isEnabled = enabled
    }
}
