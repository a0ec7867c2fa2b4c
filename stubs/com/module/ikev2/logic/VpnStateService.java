// Stand-in for the IKEv2 engine's state service (strongSwan frontend's VpnStateService): holds
// the tunnel's state and error, changes them on its main-thread handler and tells its listeners.
// connect() hands the profile to CharonVpnService; no tunnel is run.
package com.module.ikev2.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import app.vpn.ikev2.state.DeliverStateTask;

import java.util.HashSet;
import java.util.Set;

public class VpnStateService extends Service {

    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR,
        LOOKUP_FAILED,
        GENERIC_ERROR
    }

    public interface VpnStateListener {
        void refreshState();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    /**
     * Set by a disconnect request, cleared by the bridge before each connect.
     */
    public static volatile boolean stopRequested;

    /**
     * The running instance, which CharonVpnService reports to.
     */
    public static VpnStateService running;

    public final Set<VpnStateListener> listeners = new HashSet<>();
    public Handler handler;
    public volatile State state = State.DISABLED;
    public volatile ErrorState errorState = ErrorState.NO_ERROR;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(getMainLooper());
        running = this;
    }

    @Override
    public void onDestroy() {
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public void connect(Bundle profileInfo, boolean fromScratch) {
        Intent intent = new Intent(this, CharonVpnService.class);
        if (profileInfo != null) {
            intent.putExtras(profileInfo);
        }
        startService(intent);
    }

    /**
     * Called from any thread; the change is made on the handler, where listeners hear of it.
     */
    public void setState(State newState, ErrorState newError) {
        handler.post(new DeliverStateTask(this, () -> {
            boolean changed = state != newState || errorState != newError;
            state = newState;
            errorState = newError;
            return changed;
        }));
    }
}
