/*
 * Process-wide holder of VPN connection state and traffic counters. setState records a change.
 * When the attempt ends in CONNECTED or CONNECT_FAIL, it turns the current attempt's profiles into
 * ConnectInfo results. It then posts a StateDispatcher so that listeners run on the main thread.
 */
package app.vpn;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.vpn.profile.VpnProfile;
import app.vpn.status.VpnController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VpnStatusManager {
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread calls
     * setState.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /*--------                 single instance               ------*/
    public static class InstanceHolder {
        /**
         * Created when getInstance first loads InstanceHolder; JVM class initialization makes that
         * happen once.
         */
        public static final VpnStatusManager instance = new VpnStatusManager();
    }

    public static VpnStatusManager getInstance() {
        return VpnStatusManager.InstanceHolder.instance;
    }

    public VpnController.ConnectionState state;

    public long rxBytes, txBytes;

    public long rxRate, txRate;

    public final List<VpnController.StateListener> stateListeners;
    public final List<VpnController.ConnectInfo> infos;
    public final List<VpnController.TrafficSink> trafficListeners;

    /**
     * The servers of the current attempt and when it began: each attempt's outcome is kept in
     * infos for the status upload.
     */
    public List<VpnProfile> attemptProfiles = new ArrayList<>();
    /**
     * Must be an elapsedRealtime reading, since setState subtracts it from that clock.
     */
    public long attemptStart;

    public long getRxBytes() {
        return rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public long getRxRate() {
        return rxRate;
    }

    public long getTxRate() {
        return txRate;
    }

    public VpnStatusManager() {
        state = VpnController.ConnectionState.NOT_CONNECTED;
        stateListeners = new LinkedList<>();
        infos = new ArrayList<>();
        trafficListeners = new LinkedList<>();
    }

    public void setState(VpnController.ConnectionState state) {
        // Setting the current state again does nothing: no results are rebuilt and no listeners
        // are called.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (state == VpnController.ConnectionState.CONNECTED || state == VpnController.ConnectionState.CONNECT_FAIL) {
            // Results replace those of the previous attempt. Example: attemptStart 10,000 and
            // elapsedRealtime 13,500 give each profile a 3,500 ms duration, marked successful only
            // for CONNECTED.
            infos.clear();
            for (VpnProfile profile : attemptProfiles) {
                infos.add(new VpnController.ConnectInfo(profile.server, profile.port, profile.enabled,
                        SystemClock.elapsedRealtime() - attemptStart, state == VpnController.ConnectionState.CONNECTED));
            }
        }
        // The field is written on the caller's thread; listeners later get the value captured
        // here.
        mainHandler.post(new StateDispatcher(this, state));
    }

}
