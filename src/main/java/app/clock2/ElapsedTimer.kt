package app.clock2

import app.clock.ElapsedRealtimeSupplier

/**
 * The `ElapsedTimer` tracks the amount of time elapsed while it is active.
 * [start] and [pause] commands signal to the timer how much time to subtract from the current
 * real time.
 *
 * Before [start] is called, or after [pause] is called, [getElapsedTime] returns a constant
 * value that is the sum of all the times the timer was in an "active" state.
 *
 * While active, [getElapsedTime] returns the sum of all the times the timer was in an
 * "active" state PLUS the time the timer has been "active".
 */
class ElapsedTimer constructor(private val clock: () -> Long = ElapsedRealtimeSupplier) {
    private var accumulatedTime: Long = 0
    private var startTime: Long = 0
    private var running: Boolean = false

    fun getElapsedTime(): Long {
        // Example: accumulated 200, started at 1000, clock now 1500 gives 700.
        return if (running) accumulatedTime + clock() - startTime else accumulatedTime
    }

    fun pause() {
        // The guards make repeated pause or start calls no-ops, so no interval is counted twice
        // and startTime is not reset mid-run.
        if (running) {
            running = false

            accumulatedTime += clock() - startTime
        }
    }

    fun start() {
        if (!running) {
            running = true
            startTime = clock()
        }
    }
}
