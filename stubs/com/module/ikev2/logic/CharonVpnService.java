// Stand-in for the IKEv2 engine's VpnService (strongSwan frontend's CharonVpnService), with no
// tunnel: a connect resolves the queued profile's gateway and builds the VpnService.Builder with
// that server and the app's split-tunnel rules, then reports connected; a profile with no server,
// or one whose gateway can't be resolved, ends in an error. The DISCONNECT action goes through
// disconnecting back to disabled.
package com.module.ikev2.logic;

import android.content.Intent;
import android.net.VpnService;
import android.text.TextUtils;

import app.vpn.AppFilter;
import app.vpn.ikev2.profile.ProfileQueue;
import app.vpn.ikev2.profile.VpnProfileEntry;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CharonVpnService extends VpnService {
    public static final String DISCONNECT_ACTION = "com.module.android.CharonVpnService.DISCONNECT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnStateService stateService = VpnStateService.running;
        if (stateService == null) {
            return START_NOT_STICKY;
        }
        if (intent != null && DISCONNECT_ACTION.equals(intent.getAction())) {
            VpnStateService.stopRequested = true;
            stateService.setState(VpnStateService.State.DISCONNECTING, VpnStateService.ErrorState.NO_ERROR);
            stateService.setState(VpnStateService.State.DISABLED, VpnStateService.ErrorState.NO_ERROR);
            return START_NOT_STICKY;
        }
        // The queued profiles are taken here, on the main thread, and tried in order.
        List<VpnProfileEntry> entries = new ArrayList<>();
        Iterator<VpnProfileEntry> iterator = ProfileQueue.instance.iterator;
        while (iterator != null && iterator.hasNext()) {
            entries.add(iterator.next());
        }
        stateService.setState(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.NO_ERROR);
        new Thread(() -> setUpTunnel(stateService, entries), "charon").start();
        return START_NOT_STICKY;
    }

    private void setUpTunnel(VpnStateService stateService, List<VpnProfileEntry> entries) {
        VpnStateService.ErrorState error = VpnStateService.ErrorState.LOOKUP_FAILED;
        for (VpnProfileEntry entry : entries) {
            try {
                if (TextUtils.isEmpty(entry.gateway)) {
                    throw new UnknownHostException("profile has no server");
                }
                InetAddress server = InetAddress.getByName(entry.gateway);
                Builder builder = new Builder();
                builder.setSession(entry.name + " (" + server.getHostAddress() + ":" + entry.port + ")");
                builder.addAddress(InetAddress.getByAddress(new byte[]{10, 10, 10, 2}), 32);
                builder.addRoute(InetAddress.getByAddress(new byte[4]), 0);
                new AppFilter(getPackageName()).applyToBuilder(this, builder);
                if (!VpnStateService.stopRequested) {
                    stateService.setState(VpnStateService.State.CONNECTED, VpnStateService.ErrorState.NO_ERROR);
                }
                return;
            } catch (UnknownHostException e) {
                error = VpnStateService.ErrorState.LOOKUP_FAILED;
            } catch (RuntimeException e) {
                error = VpnStateService.ErrorState.GENERIC_ERROR;
            }
        }
        if (!VpnStateService.stopRequested) {
            stateService.setState(VpnStateService.State.DISABLED, error);
        }
    }
}
