/*
 * Declares the footer's view and presenter interfaces. The view shows a text, two linked icons and
 * back and forward buttons and reports taps to a Presenter, which adds control of the view's
 * navigation and visibility to URL and navigation handling.
 */
package com.draratix.android.sdk.footer

import android.graphics.Bitmap

/** The footer bar of web-traffic offers: its view and the presenters it reports to. */
interface FooterContract {
    interface View {
        var presenter: Presenter
        var minimumHeight: Int
        fun setVisible(visible: Boolean)
        fun enableNavigation(enabled: Boolean)
        fun setText(text: String)
        fun setBackgroundColor(color: Int)
        fun setIcon1(bitmap: Bitmap, width: Int, height: Int, link: String?)
        fun setIcon2(bitmap: Bitmap, width: Int, height: Int, link: String?)
        fun isContextInvalid(): Boolean
        fun enableBackNavigation(enabled: Boolean)
        fun enableForwardNavigation(enabled: Boolean)
    }

    interface Presenter : URLPresenter, NavigationPresenter {
        fun enableBackwardNavigation(enabled: Boolean)
        fun enableForwardNavigation(enabled: Boolean)
        fun setVisible(visible: Boolean)
    }

    /**
     * Kept separate so that a host such as the web-traffic controller can take taps without
     * implementing the whole Presenter.
     */
    interface URLPresenter {
        fun didTapURL(url: String)
    }

    interface NavigationPresenter {
        fun didTapBack()
        fun didTapForward()
    }
}
