package app.imagecache

/** Kinds of error reported to the ad server; the ordinal is the value sent. */
enum class ClientErrorType {
    HYPRErrorTypeUnspecified,
    HYPRErrorTypeJSONParsingFailure,
    HYPRErrorTypeJsonValidation,
    HYPRErrorTypeSDKInternalError,
    HYPRErrorTypeFailureToLoad,
    HYPRErrorTypeVastPlayerError,
    HYPRErrorTypeVastCachingAssetError,
    HYPRErrorTypeCacheJournal,
    HYPRErrorTypePostOfferQuestionsNotSupported,
    HYPRErrorInvalidEndpoint,
    HYPRErrorAdDisplay,
    HYPRErrorExitingAd,
    HYPRErrorCollectionTypeJavaScriptEvaluation
}

/** The same error kinds under the name some callers use. */
typealias DraraTixErrorType = ClientErrorType
