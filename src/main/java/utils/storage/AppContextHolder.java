package utils.storage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Holds the application context, the activity in front and the app's one debug flag, and tells
 * the app when it goes to the background and comes back.
 */
public final class AppContextHolder {
    /**
     * The one debug flag, fixed at start (system property app.debug): debug logs are written only
     * while it is set.
     */
    public static final boolean debugEnabled = Boolean.getBoolean("app.debug");
    public static final AppContextHolder instance = new AppContextHolder();
    /** The application context. */
    public static Application context;
    private static Activity currentActivity;

    /** What the app hears of its activities being stopped and of the whole app leaving or coming back. */
    public interface ActivityCallbacks {
        void onActivityStop(Activity activity);

        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    public static void attach(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Counts the started activities: the count falling to 0 sends the app to the background, and
     * rising from 0 after that brings it back. The cold start is not a return, nor is a launch after
     * the last screen was closed, which left the app.
     */
    public static void registerActivityCallbacks(ActivityCallbacks callbacks) {
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;
            private boolean wentToBackground;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0 && wentToBackground) {
                    wentToBackground = false;
                    callbacks.onForeground(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                callbacks.onActivityStop(activity);
                // A screen turning stops and starts again without the app leaving; closing the
                // last screen leaves the app rather than sending it to the background.
                if (--started == 0 && !activity.isChangingConfigurations() && !activity.isFinishing()) {
                    wentToBackground = true;
                    callbacks.onBackground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }
}
