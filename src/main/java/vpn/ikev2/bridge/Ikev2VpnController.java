/*
 * Drives an IKEv2 connection by binding to VpnStateService through the attached VpnStatusService
 * and turning that service's state and error into a ConnectionState. attachService must come
 * first, because connect and disconnect use statusService as the bind context. Until the bind
 * delivers stateService, those two methods set a pending flag that onServiceConnected replays.
 * refreshState maps the current state, starts or stops this controller's own TrafficMonitor, and
 * pushes the state to VpnStatusManager and a foreground notification. connect fills the shared
 * ProfileQueue singleton with one entry per profile, all carrying the credentials from
 * CredentialsConfig.
 */
package vpn.ikev2.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.IBinder;

import app.vpn.ForegroundNotifier;
import app.vpn.VpnStatusManager;
import app.vpn.status.VpnController;
import app.vpn.status.VpnController.ConnectionState;
import app.vpn.profile.VpnProfile;
import app.vpn.traffic.TrafficMonitor;

import com.module.ikev2.logic.CharonVpnService;
import com.module.ikev2.logic.VpnStateService;
import com.module.vpncore.VpnStatusService;

import app.vpn.ikev2.profile.AuthType;
import app.vpn.ikev2.profile.ProfileQueue;
import app.vpn.ikev2.profile.VpnProfileEntry;
import app.vpn.ikev2.state.DeliverStateTask;
import app.vpn.ikev2.state.ErrorReportTask;

import java.util.ArrayList;
import java.util.List;

public class Ikev2VpnController implements VpnController, VpnStateService.VpnStateListener, TrafficMonitor.TrafficListener {

    /**
     * Set from the binder in onServiceConnected and cleared in detachService. While it is null,
     * connect and disconnect bind first and currentState returns null.
     */
    public VpnStateService stateService;
    /**
     * Set by attachService and cleared by detachService; it is both the bind context and the
     * receiver of traffic and state updates.
     */
    public VpnStatusService statusService;
    /**
     * May be null, and then connect queues no entries and puts no PROFILE_NAME in the bundle.
     */
    public List<VpnProfile> profiles;
    /**
     * Set when disconnect is called before the bind completes; connect clears it.
     */
    public boolean pendingDisconnect;
    public boolean pendingConnect;

    /**
     * Each controller has its own monitor, and the constructor registers this controller as its
     * listener.
     */
    public final TrafficMonitor trafficMonitor = new TrafficMonitor();

    public Ikev2VpnController() {
        // Register for traffic updates
        synchronized (trafficMonitor) {
            // The contains check keeps this controller from being registered twice on the same
            // monitor.
            if (!trafficMonitor.listeners.contains(this)) {
                trafficMonitor.listeners.add(this);
            }
        }
    }

    @Override
    public void onTrafficUpdate(long in, long out, long inRate, long outRate) {
        // Late ticks can still arrive after detachService() has cleared statusService, and they are
        // dropped then.
        if (statusService != null) {
            statusService.updateStatus(in, out, inRate, outRate);
        }
    }

    @Override
    public boolean isRunning() {
        // Returns false while unbound, because currentState returns null then.
        ConnectionState s = currentState();
        return s != null && s.isActive();
    }

    @Override
    public void disconnect() {
        // Binding is async, so pendingDisconnect makes onServiceConnected call this method again
        // once stateService is set. statusService must already be attached, because it is used to
        // bind.
        if (stateService == null) {
            // Service not yet bound, run again after bind completes
            pendingDisconnect = true;
            Intent intent = new Intent(statusService, VpnStateService.class);
            statusService.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        // Clear the error state and ask the charon service to disconnect
        ErrorReportTask resetError = new ErrorReportTask(stateService, VpnStateService.ErrorState.NO_ERROR);
        stateService.handler.post(new DeliverStateTask(stateService, resetError));
        Context applicationContext = stateService.getApplicationContext();
        Intent intent = new Intent(applicationContext, CharonVpnService.class);
        // The disconnect request goes to CharonVpnService as an intent action through
        // startService, not through the bound VpnStateService.
        intent.setAction("com.module.android.CharonVpnService.DISCONNECT");
        applicationContext.startService(intent);
    }

    @Override
    public void detachService() {
        // detachService() may run before any bind has completed, and unbinding then throws
        // IllegalArgumentException.
        try {
            statusService.unbindService(serviceConnection);
        } catch (IllegalArgumentException ignored) {
            // Service was not bound yet
        }
        // Removes this controller from the state service's listeners and drops the binding, so the
        // next connect or disconnect binds again.
        if (stateService != null) {
            stateService.listeners.remove(this);
            stateService = null;
        }
        statusService = null;
        // The traffic poll ends with the controller; refreshState starts it again on CONNECTED.
        trafficMonitor.stopped = true;
        trafficMonitor.running = false;
        trafficMonitor.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setProfiles(List<VpnProfile> profiles) {
        // The list is stored as given and read only when connect runs.
        this.profiles = profiles;
    }

    @Override
    public void refreshState() {
        ConnectionState state = currentState();
        // While unbound, nothing changes: the monitor is left alone and no state is forwarded.
        if (state == null) return;

        // Manage traffic monitor based on connection state
        if (state == ConnectionState.CONNECTED) {
            // The running check keeps a second pollTask from being posted when refreshState is
            // called again while CONNECTED.
            if (!trafficMonitor.running) {
                // The previous and last totals both start at the current device-wide TrafficStats
                // counters, which gives the poll its baseline.
                trafficMonitor.prevRxTotal = TrafficStats.getTotalRxBytes();
                trafficMonitor.prevTxTotal = TrafficStats.getTotalTxBytes();
                trafficMonitor.lastRxTotal = trafficMonitor.prevRxTotal;
                trafficMonitor.lastTxTotal = trafficMonitor.prevTxTotal;
                trafficMonitor.running = true;
                trafficMonitor.stopped = false;
                trafficMonitor.handler.post(trafficMonitor.pollTask);
            }
        } else if (state == ConnectionState.DISCONNECTING) {
            if (trafficMonitor.running) {
                trafficMonitor.stopped = true;
                trafficMonitor.running = false;
                // A null token removes every pending callback on this handler, including the
                // queued pollTask.
                trafficMonitor.handler.removeCallbacksAndMessages(null);
            }
        }

        // Forward state to the VpnStatusService
        if (statusService != null) {
            VpnStatusService svc = statusService;
            // The same state goes to the shared VpnStatusManager at once and to a
            // ForegroundNotifier posted on the service's main handler.
            VpnStatusManager.InstanceHolder.instance.setState(state);
            svc.mainHandler.post(new ForegroundNotifier(svc, state));
        }
    }

    @Override
    public void connect() {
        // Any pending disconnect is dropped, so a new bind will not run disconnect after this call.
        pendingDisconnect = false;
        if (stateService == null) {
            // Service not yet bound, schedule start after bind completes
            pendingConnect = true;
            Intent intent = new Intent(statusService, VpnStateService.class);
            statusService.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        // Cleared once bound, so a later bind does not start the connection a second time.
        pendingConnect = false;

        // The credentials are read fresh on each call, so the values current at this moment are
        // used.
        String username = CredentialsConfig.username;
        String password = CredentialsConfig.password;
        String profileName = CredentialsConfig.profileName;

        List<VpnProfileEntry> entries = new ArrayList<>();
        if (profiles != null) {
            for (int i = 0; i < profiles.size(); i++) {
                VpnProfile profile = profiles.get(i);
                VpnProfileEntry entry = new VpnProfileEntry();
                // Ids are list positions. For example, three profiles give ids 0, 1 and 2, each
                // with the same username, password and profileName but its own name, gateway and
                // port.
                entry.id = i;
                entry.flags = 0;
                entry.vpnType = AuthType.IKEV2_EAP;
                entry.username = username;
                entry.password = password;
                entry.profileName = profileName;
                entry.name = profile.name;
                entry.gateway = profile.server;
                // The port is parsed from a string, and a non-numeric value throws
                // NumberFormatException. That happens before the queue is cleared, so the previous
                // queue is kept.
                entry.port = Integer.parseInt(profile.port);
                entries.add(entry);
            }
        }
        ProfileQueue queue = ProfileQueue.instance;
        // The shared queue is replaced as a whole. The iterator is created only after addAll, so
        // iteration starts again at the first new entry.
        queue.profiles.clear();
        queue.iterator = null;
        queue.profiles.addAll(entries);
        queue.iterator = queue.profiles.iterator();

        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("password", password);
        if (profiles != null && !profiles.isEmpty()) {
            // PROFILE_NAME takes the first profile's display name, unlike the entries, which carry
            // CredentialsConfig.profileName.
            bundle.putString("PROFILE_NAME", profiles.get(0).name);
        }
        // This is a static flag on VpnStateService, reset before each connect.
        VpnStateService.stopRequested = false;
        stateService.connect(bundle, true);
    }

    @Override
    public void attachService(VpnStatusService service) {
        this.statusService = service;
    }

    public final ConnectionState currentState() {
        if (stateService == null) return null;

        // An error outranks the connection state, so a failed connection reads as CONNECT_FAIL
        // even if the state says otherwise.
        if (stateService.errorState != VpnStateService.ErrorState.NO_ERROR) {
            return ConnectionState.CONNECT_FAIL;
        }

        // The mapping depends on the declaration order of the service's state enum: ordinal 1 is
        // CONNECTING, 2 is CONNECTED and 3 is DISCONNECTING. Ordinal 0 and anything else map to
        // NOT_CONNECTED, so reordering that enum changes the result.
        switch (stateService.state.ordinal()) {
            case 1:
                return ConnectionState.CONNECTING;
            case 2:
                return ConnectionState.CONNECTED;
            case 3:
                return ConnectionState.DISCONNECTING;
            default:
                return ConnectionState.NOT_CONNECTED;
        }
    }

    /**
     * One connection object is shared by connect, disconnect and detachService, so the same object
     * that was bound is the one unbound.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The LocalBinder cast expects the service to run in this process.
            stateService = ((VpnStateService.LocalBinder) service).getService();
            stateService.listeners.add(Ikev2VpnController.this);

            // Both flags can be set at once, and then disconnect runs before connect.
            if (pendingDisconnect) {
                disconnect();
            }
            if (pendingConnect) {
                connect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

}
