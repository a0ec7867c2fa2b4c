// Stand-in for the OpenVPN engine's VpnService (ics-openvpn's OpenVPNService), with no tunnel: a
// start with a profile UUID goes START -> CONNECTING_NO_SERVER_REPLY_YET, resolves the profile's
// servers in order and builds the VpnService.Builder with the first that resolves and the app's
// split-tunnel rules, then reports CONNECTED and the byte counts every 2 s. A profile with no
// server, or none that resolves, ends in NOTCONNECTED. stopVpn goes back to NOTCONNECTED.
package com.module.openvpn.core;

import android.content.Intent;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import app.vpn.AppFilter;
import app.vpn.openvpn.OpenVpnProfile;
import app.vpn.openvpn.core.ConnectionBus;
import app.vpn.openvpn.core.OpenVpnProfileEntry;
import app.vpn.openvpn.core.OpenVpnServiceInternal;
import app.vpn.openvpn.core.OpenVpnState;
import app.vpn.openvpn.core.ProfileManager;

import java.net.InetAddress;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "com.module.openvpn.START_SERVICE";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Counts the starts and stops, so that a superseded connect reports nothing. */
    private int attempt;
    private long startRx, startTx, lastRx, lastTx;

    private final OpenVpnServiceInternal.Stub binder = new OpenVpnServiceInternal.Stub() {
        @Override
        public boolean stopVpn(boolean replaceConnection) {
            attempt++;
            handler.removeCallbacks(byteCountTask);
            ConnectionBus.updateState("NOPROCESS", "stopped", OpenVpnState.NOTCONNECTED);
            return true;
        }
    };

    private final Runnable byteCountTask = new Runnable() {
        @Override
        public void run() {
            // These are the device's total TrafficStats counts, so the figures take in all traffic
            // on the device, unlike the engine, which reports the tunnel's own bytes.
            long rx = Math.max(0, TrafficStats.getTotalRxBytes());
            long tx = Math.max(0, TrafficStats.getTotalTxBytes());
            ConnectionBus.updateByteCount(rx - startRx, tx - startTx, rx - lastRx, tx - lastTx);
            lastRx = rx;
            lastTx = tx;
            handler.postDelayed(this, 2000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent == null ? null : intent.getStringExtra(getPackageName() + ".profileUUID");
        OpenVpnProfile profile = uuid == null ? null : ProfileManager.getInstance(this).profiles.get(uuid);
        int current = ++attempt;
        handler.removeCallbacks(byteCountTask);
        ConnectionBus.updateState("START", "starting", OpenVpnState.START);
        ConnectionBus.updateState("CONNECTING", "connecting", OpenVpnState.CONNECTING_NO_SERVER_REPLY_YET);
        OpenVpnProfileEntry[] connections = profile == null ? new OpenVpnProfileEntry[0] : profile.connections;
        String session = profile == null ? "" : profile.name;
        new Thread(() -> connect(current, session, connections), "openvpn").start();
        return START_NOT_STICKY;
    }

    private void connect(int current, String session, OpenVpnProfileEntry[] connections) {
        for (OpenVpnProfileEntry entry : connections) {
            try {
                if (TextUtils.isEmpty(entry.serverName)) {
                    continue;
                }
                InetAddress server = InetAddress.getByName(entry.serverName);
                Builder builder = new Builder();
                builder.setSession(session + " (" + server.getHostAddress() + ":" + entry.serverPort + ")");
                builder.addAddress(InetAddress.getByAddress(new byte[]{10, 8, 0, 2}), 24);
                builder.addRoute(InetAddress.getByAddress(new byte[4]), 0);
                new AppFilter(getPackageName()).applyToBuilder(this, builder);
                // No establish() call follows, so no interface is created and no traffic goes
                // through a tunnel, unlike the engine, which establishes the Builder before it
                // reports CONNECTED.
                handler.post(() -> connected(current));
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handler.post(() -> {
            if (current == attempt) {
                ConnectionBus.updateState("NOPROCESS", "no server reached", OpenVpnState.NOTCONNECTED);
            }
        });
    }

    private void connected(int current) {
        if (current != attempt) {
            return;
        }
        startRx = lastRx = Math.max(0, TrafficStats.getTotalRxBytes());
        startTx = lastTx = Math.max(0, TrafficStats.getTotalTxBytes());
        ConnectionBus.updateState("CONNECTED", "connected", OpenVpnState.CONNECTED);
        handler.postDelayed(byteCountTask, 2000);
    }
}
