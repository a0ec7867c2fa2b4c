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
    /** The one debug flag: debug logs are written only while it is set. */
    public static boolean debugEnabled;
    public static final AppContextHolder instance = new AppContextHolder();
    private static Application application;
    private static Activity currentActivity;

    /** What the app hears of its activities being stopped and of the whole app leaving or coming back. */
    public interface ActivityCallbacks {
        void onActivityStop(Activity activity);

        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    public static void attach(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Counts the started activities: the count falling to 0 sends the app to the background, and
     * rising from 0 after that brings it back. The cold start is not a return.
     */
    public static void registerActivityCallbacks(ActivityCallbacks callbacks) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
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
                if (--started == 0) {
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
