// Stand-in for the OpenVPN engine's connection levels (ics-openvpn's ConnectionStatus), in its
// order, up to the last one the bridge maps.
package app.vpn.openvpn.core;

public enum OpenVpnState {
    CONNECTED,
    VPNPAUSED,
    CONNECTING_SERVER_REPLIED,
    CONNECTING_NO_SERVER_REPLY_YET,
    NONETWORK,
    NOTCONNECTED,
    START,
    AUTH_FAILED
}
