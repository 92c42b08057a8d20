/*
 * Supplies milliseconds since boot, deep sleep included, from SystemClock.elapsedRealtime.
 */
package app.clock

import android.os.SystemClock

object ElapsedRealtimeSupplier : () -> Long {
    override fun invoke(): Long {
        return SystemClock.elapsedRealtime()
    }
}
