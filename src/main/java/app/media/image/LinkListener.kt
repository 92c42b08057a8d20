package app.media.image

/** Told when a link in a text is tapped. */
interface LinkListener {
    fun onLinkedClicked(url: String)
}
