/*
 * Drives a footer view from a FooterUiModel. The constructor registers itself as the view's
 * presenter and applies visibility, height, navigation, text and background at once. It then
 * launches one main-thread coroutine per sized icon, which fetches the bitmap on the IO dispatcher
 * and hands it to the view. Taps go to the optional URL and navigation presenters.
 */
package app.footer

import app.media.image.ImageCacheManager
import app.media.image.Result
import app.util.compat.CompatUtils
import com.draratix.android.sdk.footer.FooterContract
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class FooterPresenter(
    private val urlPresenter: FooterContract.URLPresenter?,
    private val navigationPresenter: FooterContract.NavigationPresenter?,
    footerUIModel: FooterUiModel,
    private val view: FooterContract.View,
    enableNavigation: Boolean,
    private val imageCacheManager: ImageCacheManager
) : FooterContract.Presenter, CoroutineScope {

    /**
     * Coroutines launched here run on the main thread under the single job below, so view calls
     * made after withContext are back on it.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Must stay declared above init: launch there reads coroutineContext and so this job, which
     * would still be null if it were initialized later.
     */
    private val job = Job()

    init {
        view.presenter = this
        // Parsed as (not ignored and non-blank text) or icon1 present; e.g. ignoreText true with
        // icon1 set shows the footer, while blank text with only icon2 hides it.
        view.setVisible(!footerUIModel.ignoreText && !footerUIModel.text?.trim()
            .isNullOrEmpty() || footerUIModel.icon1 != null)
        view.minimumHeight = footerUIModel.minHeight
        view.enableNavigation(enableNavigation)

        // Whitespace-only text is never pushed, leaving the view's existing text in place.
        if (footerUIModel.text != null && footerUIModel.text.trim().isNotEmpty()) {
            view.setText(footerUIModel.text)
        }

        footerUIModel.backgroundColor?.let {
            view.setBackgroundColor(
                CompatUtils.parseColor(it)
            )
        }

        footerUIModel.icon1?.let { icon ->
            if (icon.width > 0 && icon.height > 0) {
                launch {
                    when (val result = withContext(Dispatchers.IO) {
                        imageCacheManager.retrieveBitmap(icon.portraitUrl)
                    }) {
                        is Result.Success -> {
                            view.setIcon1(result.value, icon.width, icon.height, icon.link)
                        }
                        else -> {
                            DraraTixLog.e("Unable to load footer icon1.")
                        }
                    }
                }
            }
        }

        footerUIModel.icon2?.let { icon ->
            if (icon.width > 0 && icon.height > 0) {
                launch {
                    val result = withContext(Dispatchers.IO) {
                        imageCacheManager.retrieveBitmap(icon.portraitUrl)
                    }
                    // If the view's context became invalid during the load, the result is dropped
                    // with no view update or log.
                    if (view.isContextInvalid()) {
                        return@launch
                    }
                    when (result) {
                        is Result.Success -> {
                            view.setIcon2(result.value, icon.width, icon.height, icon.link)
                        }
                        else -> {
                            DraraTixLog.e("Unable to load footer icon2.")
                        }
                    }
                }
            }
        }
    }

    /**
     * A null URL presenter drops the tap silently; navigation taps below behave the same with a
     * null navigation presenter.
     */
    override fun didTapURL(url: String) {
        urlPresenter?.didTapURL(url)
    }

    override fun didTapBack() {
        navigationPresenter?.didTapBack()
    }

    override fun didTapForward() {
        navigationPresenter?.didTapForward()
    }

    /**
     * Enabling forces the footer visible, while disabling only passes false on and never hides the
     * footer.
     */
    override fun enableBackwardNavigation(enabled: Boolean) {
        if (enabled) {
            view.setVisible(true)
        }

        view.enableBackNavigation(enabled)
    }

    override fun enableForwardNavigation(enabled: Boolean) {
        if (enabled) {
            view.setVisible(true)
        }

        view.enableForwardNavigation(enabled)
    }

    override fun setVisible(visible: Boolean) {
        view.setVisible(visible)
    }
}
