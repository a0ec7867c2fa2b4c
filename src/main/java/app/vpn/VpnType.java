/*
 * Supported protocols; each display name is the key VpnStartup registers that protocol's factory
 * under.
 */
package app.vpn;

public enum VpnType {
    OpenVPN("OpenVPN"),
    IKEV2("IKEV2")
    ;

    public String displayName;

    VpnType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
