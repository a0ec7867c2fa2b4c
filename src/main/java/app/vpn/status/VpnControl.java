/*
 * Declares operations to read the connection state, load and select server profiles, reconnect,
 * reset, and check readiness.
 */
package app.vpn.status;

import app.vpn.profile.VpnProfile;

import java.util.List;

/**
 * isConnectedState in VpnStatusKt builds on getState.
 */
public interface VpnControl {
    VpnController.ConnectionState getState();

    void setServers(List<VpnProfile> servers);

    boolean selectProfile(String name);

    void reconnect();

    void reset();

    boolean isReady();
}
