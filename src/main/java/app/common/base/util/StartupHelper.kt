package app.common.base.util

import android.os.SystemClock

/**
 * Marks when the app started, so the scheduled task can report how long it has run.
 */
object StartupHelper {
    var startTime = 0L

    fun start() {
        startTime = SystemClock.elapsedRealtime()
    }
}
