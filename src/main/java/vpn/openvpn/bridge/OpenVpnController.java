/*
 * Drives an OpenVPN connection. attachService registers this controller on ConnectionBus and binds
 * OpenVPNService. onStateUpdate maps OpenVPN states to a ConnectionState, and setState stores it
 * and pushes it to VpnStatusManager and a foreground notification. setProfiles writes server
 * entries into the profile held by ProfileStore; connect saves that profile through ProfileManager
 * and starts OpenVPNService with its UUID and version. disconnect stops through the bound internal
 * service and waits in pendingAction until the binder arrives. Unlike the IKEv2 controller, the
 * state lives in a field updated by callbacks instead of being read from the service.
 */
package vpn.openvpn.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.vpn.ForegroundNotifier;
import app.vpn.VpnStatusManager;
import app.vpn.status.VpnController;
import app.vpn.status.VpnController.ConnectionState;
import app.vpn.profile.VpnProfile;

import com.module.openvpn.core.OpenVPNService;
import com.module.vpncore.VpnStatusService;

import app.vpn.openvpn.OpenVpnProfile;
import app.vpn.openvpn.core.ConnectionBus;
import app.vpn.openvpn.core.OpenVpnProfileEntry;
import app.vpn.openvpn.core.OpenVpnServiceInternal;
import app.vpn.openvpn.core.OpenVpnState;
import app.vpn.openvpn.core.ProfileManager;

import java.util.List;

public class OpenVpnController implements VpnController, ConnectionBus.ProfileChangeListener, ConnectionBus.StatusListener {

    public VpnStatusService statusService;
    /**
     * Null until onServiceConnected assigns it.
     */
    public OpenVpnServiceInternal openVpnService;
    /**
     * Null before the first update, and isRunning returns false then.
     */
    public ConnectionState state;
    /**
     * Holds one queued action; a later assignment replaces any earlier one.
     */
    public Runnable pendingAction;

    @Override
    public void onTrafficUpdate(long in, long out, long inRate, long outRate) {
        statusService.updateStatus(in, out, inRate, outRate);
    }

    @Override
    public boolean isRunning() {
        return state != null && state.isActive();
    }

    @Override
    public void disconnect() {
        // Does nothing unless the stored state is active, so calling it before any state update
        // has no effect.
        if (isRunning()) {
            if (openVpnService == null) {
                // The method reference runs disconnect again once bound, and that call checks
                // isRunning again.
                pendingAction = this::disconnect;
                bindOpenVpnService();
            } else {
                try {
                    // The state is set before stopVpn, so it stays DISCONNECTING even if stopVpn
                    // throws RemoteException.
                    setState(ConnectionState.DISCONNECTING);
                    openVpnService.stopVpn(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void detachService() {
        try {
            statusService.unbindService(serviceConnection);
        } catch (IllegalArgumentException ignored) {
            // Service was not bound yet
        }
        statusService = null;
        // After this, ConnectionBus no longer calls this controller with status or profile
        // changes.
        ConnectionBus.removeStatusListener(this);
        ConnectionBus.removeProfileChangeListener(this);
    }

    @Override
    public void setProfiles(List<VpnProfile> profiles) {
        // The loaded profile is edited in place; with no profile loaded, the method returns and
        // nothing changes.
        OpenVpnProfile profile = ProfileStore.ProfileHolder.instance.profile;
        if (profile == null) return;

        // One entry per VpnProfile, in list order, with the port kept as a string. An empty list
        // gives an empty array and leaves the name unchanged.
        OpenVpnProfileEntry[] entries = new OpenVpnProfileEntry[profiles.size()];
        for (int i = 0; i < profiles.size(); i++) {
            VpnProfile p = profiles.get(i);
            OpenVpnProfileEntry entry = new OpenVpnProfileEntry();
            entry.serverName = p.server;
            entry.serverPort = p.port;
            entry.enabled = p.enabled;
            entry.retries = p.retries;
            entries[i] = entry;
        }

        if (!profiles.isEmpty()) {
            profile.name = profiles.get(0).name;
        }
        profile.connections = entries;
    }

    @Override
    public void onStatusText(String line) {
    }

    @Override
    public void onStateUpdate(String s, String host, int port, OpenVpnState state, Intent intent) {
        ConnectionState mapped = null;
        // The mapping depends on the OpenVPN state enum's declaration order: 0 is CONNECTED, 5 is
        // NOT_CONNECTED, 2, 3 and 6 are CONNECTING, and 7 is CONNECT_FAIL. Any other ordinal
        // leaves mapped null, and the update is ignored.
        switch (state.ordinal()) {
            case 0:
                mapped = ConnectionState.CONNECTED;
                break;
            case 5:
                mapped = ConnectionState.NOT_CONNECTED;
                break;
            case 2:
            case 3:
            case 6:
                mapped = ConnectionState.CONNECTING;
                break;
            case 7:
                mapped = ConnectionState.CONNECT_FAIL;
                break;
        }
        // Only a change is reported. A NOT_CONNECTED while CONNECTING becomes CONNECT_FAIL:
        // CONNECTING followed by ordinal 5 gives CONNECT_FAIL, while CONNECTED followed by ordinal
        // 5 gives NOT_CONNECTED.
        if (mapped != null && this.state != mapped) {
            setState(this.state == ConnectionState.CONNECTING && mapped == ConnectionState.NOT_CONNECTED
                    ? ConnectionState.CONNECT_FAIL : mapped);
        }
    }

    @Override
    public void connect() {
        // A connection that is already active is not restarted.
        if (isRunning()) return;

        ProfileStore ps = ProfileStore.ProfileHolder.instance;
        if (ps.profile == null) {
            // With no profile loaded, CONNECT_FAIL is reported and the service is not started.
            setState(ConnectionState.CONNECT_FAIL);
            return;
        }

        ProfileManager pm = ProfileManager.getInstance(statusService.getApplicationContext());
        // The profile is put into ProfileManager's map under its UUID string, and both the list
        // and the profile are saved, before the intent carrying that UUID is sent.
        pm.profiles.put(ps.profile.uuid.toString(), ps.profile);
        pm.saveProfileList(statusService.getApplicationContext());
        pm.saveProfile(statusService.getApplicationContext(), ps.profile);

        Context context = statusService;
        OpenVpnProfile profile = ps.profile;

        String pkg = context.getPackageName();
        Intent intent = new Intent(context, OpenVPNService.class);

        // The extra keys are prefixed with the application's package name.
        intent.putExtra(pkg + ".profileUUID", profile.uuid.toString());
        intent.putExtra(pkg + ".profileVersion", profile.version);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void attachService(VpnStatusService service) {
        this.statusService = service;
        ConnectionBus.addStatusListener(this);
        ConnectionBus.addProfileChangeListener(this);
        // Binding starts at attach time; disconnect binds again only if openVpnService is still
        // null when it runs.
        bindOpenVpnService();
    }

    public final void bindOpenVpnService() {
        Intent intent = new Intent(statusService, OpenVPNService.class);
        intent.setAction("com.module.openvpn.START_SERVICE");
        statusService.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public final void setState(ConnectionState newState) {
        // The field is updated even without a statusService, so isRunning stays current after
        // detach.
        this.state = newState;
        if (statusService != null) {
            VpnStatusService svc = statusService;
            VpnStatusManager.InstanceHolder.instance.setState(newState);
            svc.mainHandler.post(new ForegroundNotifier(svc, newState));
        }
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            OpenVpnServiceInternal internal;
            // A null binder leaves openVpnService null.
            if (service == null) {
                internal = null;
            } else {
                // Use the local interface when in-process, otherwise a binder proxy
                IInterface local = service.queryLocalInterface("com.module.openvpn.core.IOpenVPNServiceInternal");
                internal = local instanceof OpenVpnServiceInternal
                        ? (OpenVpnServiceInternal) local
                        : new OpenVpnServiceInternal.Stub.Proxy(service);
            }
            openVpnService = internal;
            // This runs after openVpnService is assigned, so a queued disconnect sees the binder.
            if (pendingAction != null) {
                pendingAction.run();
                // Cleared after running, so a later bind does not repeat the action.
                pendingAction = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
