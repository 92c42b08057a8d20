package app.media.image

import com.draratix.android.sdk.analytics.ClientErrorControllerIf

/**
 * A cache journal: the journal file name with the error controller that reports its failures.
 */
internal class FileCacheJournal(
    override val fileName: String,
    override val clientErrorController: ClientErrorControllerIf
) : CacheJournal
