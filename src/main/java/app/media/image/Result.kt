/*
 * A success or failure result. Creating a Failure logs its code and message at debug level.
 */
package app.media.image

import com.draratix.android.sdk.utility.DraraTixLog

sealed class Result<out T> {
    class Success<out T>(val value: T) : Result<T>()
    class Failure(val message: String, val code: Int, internal val cause: Throwable?) : Result<Nothing>() {
        init {
            DraraTixLog.d("Failure( code = $code, message = $message )")
        }
    }
}
