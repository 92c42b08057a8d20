package app.webview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A web view with a navigation bar that can be closed. */
class WebViewWithClosableNavBar(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr)
