/*
 * Process-wide ad state held in static fields: the native-ad click counter and its limit, the
 * lifecycle callbacks, and two thread-safe queues of ad entries. The only instance logic is a
 * daily reset of the click counter, driven by a timestamp kept in PrefsStore.
 */
package app.ads;

import ad.callback.CleanupListener;
import ad.callback.FinishListener;
import ad.callback.LoadResultListener;
import ad.callback.ReadyListener;
import ad.callback.ResetListener;
import utils.storage.PrefsStore;
import utils.storage.TimeUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AdManager {

    public static boolean eligibleForPopupAds;
    public static int navClickCount;
    public static ResetListener resetListener;
    public static LoadResultListener loadResultListener;
    public static ReadyListener readyListener;
    public static FinishListener finishListener;
    public static CleanupListener cleanupListener;
    public static final AdManager INSTANCE = null;
    public static ConcurrentLinkedQueue<AdSlot.AdEntry> loadedAds = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<AdSlot.AdEntry> pendingAds = new ConcurrentLinkedQueue<>();
    /**
     * Click ceiling; it starts at 10 and the field is mutable.
     */
    public static int maxNavClicks = 10;
    // The native ad click limit is on (set from the config's nativeAdClickLimit).
    public static boolean navClickLimitEnabled;
    public static boolean navClickAllowed = true;

    /**
     * Compares the start of today with the stored NAV_CLICK_LAST_TIME. When that stored time is
     * earlier, it zeroes the counter and allows clicks again. If the key is absent, the default of
     * -1 makes the difference positive, so the counter resets. A stored time at or after today's
     * start leaves both fields unchanged.
     */
    public final void resetNavClicks() {
        Long now = TimeUtils.startOfDayMillis();
        Long lastClickTime = Long.valueOf(PrefsStore.getInstance().prefs.getLong("NAV_CLICK_LAST_TIME", -1L));
        if (lastClickTime != null) {
            if (now - lastClickTime > 0L) {
                navClickCount = 0;
                navClickAllowed = true;
            }
        }
    }
}
