/*
 * Handles touches on link spans in a TextView. A press highlights the touched link, and a release
 * passes a URL link's address to the listener instead of the default link handling. Touches that
 * miss every link clear the selection and go to the standard behaviour.
 */
package app.media.image

import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

internal class LinkClickMovementMethod(private val linkListener: LinkListener) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            var x: Int = event.x.toInt()
            var y: Int = event.y.toInt()
            // Converts the touch to text-layout coordinates by subtracting padding and adding
            // scroll. For example, x=50 with 10 px left padding and 20 px horizontal scroll gives
            // 50-10+20=60.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout: Layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val links = buffer.getSpans(off, off, ClickableSpan::class.java)
            if (links.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    // Only the first span at the offset is checked. A clickable span that is not a
                    // URL span is consumed on release with no callback.
                    if (links[0] is URLSpan) {
                        linkListener.onLinkedClicked((links[0] as URLSpan).url)
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(
                        buffer,
                        buffer.getSpanStart(links[0]),
                        buffer.getSpanEnd(links[0])
                    )
                }
                // Returning true keeps the superclass from handling the same event.
                return true
            } else {
                Selection.removeSelection(buffer)
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
