package app.media.image

import com.draratix.android.sdk.analytics.ClientErrorControllerIf

/** A cache journal: a JSON file in the app's files directory, named [fileName]. */
interface CacheJournal {
    val fileName: String
    val clientErrorController: ClientErrorControllerIf
}
