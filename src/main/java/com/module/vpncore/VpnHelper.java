package com.module.vpncore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.vpn.VpnFactories;
import app.vpn.VpnHelperHolder;
import app.vpn.VpnStatusManager;
import app.vpn.VpnType;
import app.vpn.profile.VpnProfile;
import app.vpn.status.VpnControl;
import app.vpn.status.VpnController;
import app.vpn.ui.VpnPermissionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's handle on the VPN core: picks the engine and the servers, asks for the VPN permission
 * and then starts the engine's controller inside VpnStatusService.
 */
public class VpnHelper implements VpnControl {

    public final FragmentActivity activity;

    /**
     * A VpnFactories name; OpenVPN until selectProfile picks another.
     */
    public String profileName = VpnType.OpenVPN.getDisplayName();

    public List<VpnProfile> servers = new ArrayList<>();

    public VpnHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public VpnController.ConnectionState getState() {
        return VpnStatusManager.getInstance().state;
    }

    @Override
    public void setServers(List<VpnProfile> servers) {
        this.servers = servers;
    }

    /**
     * Takes effect at the next connect; an engine that is not registered is refused.
     */
    @Override
    public boolean selectProfile(String name) {
        if (!VpnFactories.getFactories().containsKey(name.toLowerCase())) {
            return false;
        }
        profileName = name;
        return true;
    }

    /**
     * Asks for the VPN permission; once granted, onPermissionGranted connects.
     */
    @Override
    public void reconnect() {
        VpnPermissionFragment fragment = new VpnPermissionFragment();
        fragment.listener = new VpnHelperHolder(this);
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, "vpn_permission").commitAllowingStateLoss();
    }

    /**
     * Disconnects the hosted controller; it stays attached, so its last states still arrive. An
     * engine that is not running (after a failure, say) has nothing to stop and reports nothing.
     */
    @Override
    public void reset() {
        if (VpnStatusService.controller != null && VpnStatusService.controller.isRunning()) {
            VpnStatusService.controller.disconnect();
        }
    }

    @Override
    public boolean isReady() {
        return VpnStatusService.controller != null;
    }

    public void onPermissionGranted() {
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, VpnStatusService.class);
        ContextCompat.startForegroundService(context, intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Replaces the hosted controller with one of the selected engine, gives it the servers and
     * connects it.
     */
    public void startController(VpnStatusService service) {
        if (VpnStatusService.controller != null) {
            VpnStatusService.controller.detachService();
        }
        VpnController controller = VpnFactories.getVpnFactory(profileName);
        VpnStatusService.controller = controller;
        VpnStatusManager.getInstance().attemptProfiles = servers;
        VpnStatusManager.getInstance().attemptStart = SystemClock.elapsedRealtime();
        controller.attachService(service);
        controller.setProfiles(servers);
        controller.connect();
    }

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            startController(((VpnStatusService.LocalBinder) binder).getService());
            activity.getApplicationContext().unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
