package app.media.image

import com.draratix.android.sdk.analytics.ClientErrorControllerIf

/**
 * Keeps an optional placement name with the error controller and declares no members of its own.
 */
internal class ClientErrorReporter(
    private val placementName: String?,
    private val clientErrorController: ClientErrorControllerIf
) : CacheJournal
