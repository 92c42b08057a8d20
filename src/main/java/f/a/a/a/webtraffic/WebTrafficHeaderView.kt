/*
 * Calls a presenter makes to set up the header: hiding its countdown, buttons, page count and
 * spinner, and setting its title, colours and minimum height.
 */
package f.a.a.a.webtraffic

/** The header bar over a web-traffic offer. */
interface WebTrafficHeaderView {
    fun setPresenter(presenter: WebTrafficPresenter)
    fun hideCountDown()
    fun hideFinishButton()
    fun hideNextButton()
    fun setTitleText(title: String)
    fun hidePageCount()
    fun hideProgressSpinner()
    fun showCloseButton(color: Int)
    fun setBackgroundColor(color: Int)
    fun setMinHeight(minHeight: Int)
}
