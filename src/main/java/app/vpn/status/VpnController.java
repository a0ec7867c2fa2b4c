/*
 * Declares the connection lifecycle: attach a status service, supply profiles, connect,
 * disconnect, detach, and ask whether it is running. Nested types carry the connection state enum,
 * a record of one connection attempt, and callbacks for state changes and traffic counts.
 */
package app.vpn.status;

import com.module.vpncore.VpnStatusService;

import app.vpn.profile.VpnProfile;

import java.util.List;

public interface VpnController {

    enum ConnectionState {
        CONNECTED,
        CONNECTING,
        CONNECT_FAIL,
        DISCONNECTING,
        NOT_CONNECTED;

        /**
         * DISCONNECTING is neither active nor inactive, so these two checks are not complements.
         */
        public final boolean isActive() {
            return this == CONNECTED || this == CONNECTING;
        }

        /**
         * CONNECT_FAIL counts as inactive, so this check treats a failed attempt the same as
         * having no connection.
         */
        public final boolean isInactive() {
            return this == NOT_CONNECTED || this == CONNECT_FAIL;
        }
    }

    /**
     * Once built it cannot change, because every field is final and only the constructor sets
     * them.
     */
    class ConnectInfo {
        public final String server;
        public final String port;
        public final  boolean useUdp;
        public final long elapsedMillis;
        public final boolean success;
        public ConnectInfo(String server,
                           String port,
                           boolean useUdp,
                           long elapsedMillis,
                           boolean success) {
            this.server = server;
            this.port = port;
            this.useUdp = useUdp;
            this.elapsedMillis = elapsedMillis;
            this.success = success;
        }
    }

    /**
     * When dispatched by VpnStatusManager, this is called on the main thread.
     */
    interface StateListener {
        void onStateChanged(ConnectionState state);
    }

    interface TrafficSink {
        void onTraffic(long rxSincePrev, long txSincePrev, long rxSinceLast, long txSinceLast);
    }

    void attachService(VpnStatusService service);

    void setProfiles(List<VpnProfile> profiles);

    void disconnect();

    void detachService();

    void connect();

    boolean isRunning();

}
