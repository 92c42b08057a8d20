package app.trampoline

import ad.offer.PlaybackConfig

/**
 * Either an error or a successful result with the session data.
 */
sealed class TrampolineEvent {
    /**
     * Failed result with the given error.
     */
    class Error(val error: String) : TrampolineEvent()

    /**
     * Successful result with the session, completion URL, SDK config and impressions.
     */
    class Success(
        val session: PlaybackConfig,
        val completionUrl: String,
        val sdkConfig: String,
        val impressions: String) : TrampolineEvent()
}
