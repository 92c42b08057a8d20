package f.a.a.a.webtraffic

/** Presenter of the web-traffic header. */
interface WebTrafficPresenter {
    fun resetHeader()
}
