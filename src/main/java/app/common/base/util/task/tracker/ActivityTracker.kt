/*
 * Records activity class names from lifecycle events; the scheduled task reads them from another
 * thread, which the copy-on-write list permits during changes.
 */
package app.common.base.util.task.tracker

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the names of the app's live activities, oldest first, from their creation to their
 * destruction.
 */
class ActivityTracker(val app: Application) : Application.ActivityLifecycleCallbacks {
    val activities = CopyOnWriteArrayList<String>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity.javaClass.simpleName)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // remove drops only the first equal name, so two live instances of one class leave one
        // entry until both are destroyed.
        activities.remove(activity.javaClass.simpleName)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
