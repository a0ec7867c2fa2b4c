package app.common.base.util.task

import android.app.Application
import android.os.SystemClock
import app.common.base.util.StartupHelper
import app.common.base.util.task.tracker.ActivityTracker
import app.net.api.ScopeHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import utils.storage.DebugLog

/** The registered trackers, whose state the scheduled task reports. */
val trackers = CopyOnWriteArrayList<ActivityTracker>()

/** The scheduled tasks by id; scheduling an id again replaces its task. */
private val tasks = HashMap<Int, Job>()

/**
 * Lets the tracker follow the app's activities and adds it to the ones the scheduled task reports.
 */
fun registerTracker(app: Application, tracker: ActivityTracker) {
    app.registerActivityLifecycleCallbacks(tracker)
    trackers.add(tracker)
}

/**
 * Runs task [id] after [delaySeconds] and then every [periodSeconds] on the app scope: it logs how
 * long the app has run and the activities the trackers hold.
 */
fun schedule(id: Int, delaySeconds: Long, periodSeconds: Long) {
    synchronized(tasks) {
        tasks[id]?.cancel()
        tasks[id] = ScopeHolder.scope.launch {
            delay(delaySeconds * 1000)
            while (true) {
                val upSeconds = (SystemClock.elapsedRealtime() - StartupHelper.startTime) / 1000
                trackers.forEach { DebugLog.log("task $id: up ${upSeconds}s, activities ${it.activities}") }
                delay(periodSeconds * 1000)
            }
        }
    }
}
