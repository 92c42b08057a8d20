/*
 * Configures a web-traffic header view from a UI model. On construction it registers itself with
 * the view, then sets the background color and minimum height, and shows the close button only
 * when the flag is set. Colors are parsed from the model's strings.
 */
package f.a.a.a.webtraffic

import app.util.compat.CompatUtils
import app.webtraffic.WebTrafficHeader

class WebTrafficHeaderPresenter(
    private val headerUIModel: WebTrafficHeader,
    private val webTrafficHeaderView: WebTrafficHeaderView,
    private val showCloseButton: Boolean,
    private val headerListener: WebTrafficHeaderListener?
) : WebTrafficPresenter {
    /**
     * Clears the countdown, the buttons, the title, the page count and the spinner. It always
     * shows the close button, whatever showCloseButton says.
     */
    override fun resetHeader() {
        webTrafficHeaderView.hideCountDown()
        webTrafficHeaderView.hideFinishButton()
        webTrafficHeaderView.hideNextButton()
        webTrafficHeaderView.setTitleText("")
        webTrafficHeaderView.hidePageCount()
        webTrafficHeaderView.hideProgressSpinner()
        webTrafficHeaderView.showCloseButton(
            CompatUtils.parseColor(headerUIModel.closeButtonColor)
        )
    }

    init {
        // The presenter is registered with the view before any styling is applied.
        webTrafficHeaderView.setPresenter(this)
        if (showCloseButton) {
            webTrafficHeaderView.showCloseButton(
                CompatUtils.parseColor(
                    headerUIModel.closeButtonColor
                )
            )
        }
        webTrafficHeaderView.setBackgroundColor(CompatUtils.parseColor(headerUIModel.backgroundColor))
        webTrafficHeaderView.setMinHeight(headerUIModel.minHeight)
    }
}
