/*
 * Static accessors over the shared PrefsStore instance for the VPN state, the VIP flag, the
 * subscription interval and a connect counter. Reads fall back to false or 0 when a key is absent,
 * and writes go through openEditor followed by apply.
 */
package prefs;

import utils.storage.PrefsStore;

public final class VpnPrefs {
	public static final boolean isVpnOpen() {
		PrefsStore store = PrefsStore.none;
		Boolean isOpen = PrefsStore.getInstance().prefs.getBoolean("SP_IS_OPEN_VPN", false);
		return isOpen;
	}

	public final static boolean isVip() {
		PrefsStore store = PrefsStore.none;
		Boolean isVip = PrefsStore.getInstance().prefs.getBoolean("SP_IS_VIP", false);
		return isVip;
	}

	public final static int getSubscriptionInterval() {
		PrefsStore store = PrefsStore.none;
		Integer interval = PrefsStore.getInstance().prefs.getInt("SP_CONFIG_SUBSCRIPTION_INTERVAL", 0);
		return interval;
	}

	public final static int getVpnConnectCount() {
		PrefsStore store = PrefsStore.none;
		Integer count = PrefsStore.getInstance().prefs.getInt("SP_VPN_CONNECT_COUNT", 0);
		return count;
	}

	// the counter wraps back to 0 once it reaches 100
	public final static void incrementVpnConnectCount() {
		int count = getVpnConnectCount();
		PrefsStore store = PrefsStore.none;
		// Stored values stay within 0 to 100: 99 becomes 100, and 100 becomes 0.
		PrefsStore.getInstance().openEditor().putInt("SP_VPN_CONNECT_COUNT", count < 100 ? count + 1 : 0).apply();
	}

	public final static void setSubscriptionIntervalMillis(long interval) {
		PrefsStore store = PrefsStore.none;
		// Writes a long under a key separate from the int that getSubscriptionInterval reads.
		PrefsStore.getInstance().openEditor().putLong("SP_SUBSCRIPTION_INTERVAL_TIMEMILLIS", interval).apply();
	}
}
