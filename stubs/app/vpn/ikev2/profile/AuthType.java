// Stand-in for the IKEv2 engine's VPN type (strongSwan frontend's VpnType): only the type the
// bridge sets.
package app.vpn.ikev2.profile;

public enum AuthType {
    IKEV2_EAP
}
