package com.draratix.android.sdk.webview

/** A web view over the ad that the user can close. */
interface CloseableWebViewContract {
    interface View {
        fun setPresenter(presenter: Presenter)
    }

    interface Presenter {
        fun loadUrl(url: String)
        /** True when the back press was used. */
        fun handleBackPress(): Boolean
        fun hideWebView()
    }

    /** Told when the web view shows and hides. */
    interface ParentPresenter {
        fun onWebViewShown()
        fun onWebViewHidden()
    }
}
