/*
 * Wraps the SharedPreferences file named after the app's package and hands out editors for it.
 * getInstance keeps the preferences object in a static map behind a soft reference, reusing it
 * until the garbage collector clears it and then reopening it through the application context.
 * Each call returns a new wrapper, but wrappers share the cached preferences.
 */
package utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class PrefsStore {
    public SharedPreferences prefs;
    public static final PrefsStore none = null;
    /**
     * getInstance only uses the package name as key, so it stores a single entry there.
     */
    public static final HashMap<String, SoftReference<SharedPreferences>> prefsCache = new HashMap<String, SoftReference<SharedPreferences>>();

    public PrefsStore(SharedPreferences sp) {
        this.prefs = sp;
    }

    // Returns a store over the app's default preferences, reusing a cached instance while it is still reachable.
    public static final PrefsStore getInstance() {

        String packageName = AppContextHolder.getContext().getPackageName();

        if (prefsCache.containsKey(packageName)) {
            SoftReference<SharedPreferences> preferencesSoftReference = prefsCache.get(packageName);
            // A cleared soft reference falls through to reopening the file, which also replaces
            // the stale map entry.
            if (preferencesSoftReference != null) {
                SharedPreferences preferences = preferencesSoftReference.get();
                if (preferences != null) {
                    return new PrefsStore(preferences);
                }
            }
        }
        // The file is named after the package.
        SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences(packageName, Context.MODE_PRIVATE);
        prefsCache.put(packageName, new SoftReference<SharedPreferences>(prefs));
        return new PrefsStore(prefs);
    }

    /**
     * Each call starts a separate editor; its changes persist only after the caller commits or
     * applies it.
     */
    public final SharedPreferences.Editor openEditor() {
        return this.prefs.edit();
    }
}
