// Stand-in for the OpenVPN engine's status hub (ics-openvpn's VpnStatus): passes state changes
// and byte counts to the listeners.
package app.vpn.openvpn.core;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionBus {

    public interface StatusListener {
        void onStateUpdate(String state, String message, int resId, OpenVpnState level, Intent intent);

        void onStatusText(String text);
    }

    public interface ProfileChangeListener {
        void onTrafficUpdate(long in, long out, long diffIn, long diffOut);
    }

    private static final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private static final List<ProfileChangeListener> trafficListeners = new CopyOnWriteArrayList<>();

    /**
     * A newly added listener gets no call here, whereas the real VpnStatus at once replays the
     * last state to it.
     */
    public static void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public static void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    public static void addProfileChangeListener(ProfileChangeListener listener) {
        trafficListeners.add(listener);
    }

    public static void removeProfileChangeListener(ProfileChangeListener listener) {
        trafficListeners.remove(listener);
    }

    public static void updateState(String state, String message, OpenVpnState level) {
        for (StatusListener listener : statusListeners) {
            listener.onStateUpdate(state, message, 0, level, null);
            listener.onStatusText(message);
        }
    }

    public static void updateByteCount(long in, long out, long diffIn, long diffOut) {
        for (ProfileChangeListener listener : trafficListeners) {
            listener.onTrafficUpdate(in, out, diffIn, diffOut);
        }
    }
}
