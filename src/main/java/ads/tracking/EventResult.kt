package ads.tracking

/**
 * A Failure code of 0 means no HTTP failure code was available.
 */
internal sealed class EventResult {

    /**
     * Returned when the request was sent successfully.
     */
    object Success : EventResult()

    /**
     * Returned when the request was not sent successfully due to a failure in network operation.
     */
    internal class Failure(val code: Int, val message: String) : EventResult()
}
