/*
 * Decides whether a non-VIP user's subscription interval has run out, keeping a stored deadline in
 * milliseconds. A stored -1 means no deadline. The first call schedules a deadline, and a later
 * call past it reports expiry once and schedules the next one.
 */
package app.viewmodel;

import app.util.strings.StringUtils;
import prefs.VpnPrefs;
import utils.storage.AppContextHolder;
import utils.storage.PrefsStore;
import utils.storage.TimeUtils;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class MainViewModel2 extends ViewModel {
    public final boolean isSubscriptionExpired() {
        boolean expired;
        if (VpnPrefs.isVip()) {
            return false;
        }
        PrefsStore prefsStore = PrefsStore.none;
        // The default -1 marks that no deadline has been stored yet.
        Long savedTime = PrefsStore.getInstance().prefs.getLong("SP_SUBSCRIPTION_INTERVAL_TIMEMILLIS", -1L);
        Intrinsics.checkNotNull(savedTime);
        long longValue = savedTime;
        String message = "MainViewModel interval final time : " + longValue;
        String msgName = "msg";
        Intrinsics.checkNotNullParameter(message, msgName);
        AppContextHolder appContextHolder = AppContextHolder.instance;
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(message);
        }
        // With no deadline yet, one is scheduled unless the interval is 0; this path never reports
        // expiry.
        if (longValue == -1) {
            int subscriptionInterval = VpnPrefs.getSubscriptionInterval();
            String intervalMessage = "MainViewModel subscription interval day: " + subscriptionInterval;
            Intrinsics.checkNotNullParameter(intervalMessage, msgName);
            AppContextHolder appContextHolder2 = AppContextHolder.instance;
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(intervalMessage);
            }
            if (subscriptionInterval == 0) {
                return false;
            }
            // The 24L keeps the product a long. Example: an interval of 7 days adds 7 × 86,400,000
            // = 604,800,000 ms to the base from TimeUtils.startOfDayMillis().
            VpnPrefs.setSubscriptionIntervalMillis(TimeUtils.startOfDayMillis() + subscriptionInterval * 24L * 3600 * 1000);
            return false;
        } else if (System.currentTimeMillis() > longValue) {
            int subscriptionInterval2 = VpnPrefs.getSubscriptionInterval();
            if (subscriptionInterval2 == 0) {
                VpnPrefs.setSubscriptionIntervalMillis(-1);
                expired = true;
            } else {
                VpnPrefs.setSubscriptionIntervalMillis(TimeUtils.startOfDayMillis() + subscriptionInterval2 * 24L * 3600 * 1000);
                expired = true;
            }
            return expired;
        } else {
            return false;
        }
    }
}
