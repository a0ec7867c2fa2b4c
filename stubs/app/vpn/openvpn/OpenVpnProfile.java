// Stand-in for the OpenVPN engine's profile (ics-openvpn's VpnProfile): a name, its id and
// version, and the servers to try in order.
package app.vpn.openvpn;

import app.vpn.openvpn.core.OpenVpnProfileEntry;

import java.io.Serializable;
import java.util.UUID;

public class OpenVpnProfile implements Serializable {
    public UUID uuid = UUID.randomUUID();
    public int version;
    public String name;
    public OpenVpnProfileEntry[] connections = new OpenVpnProfileEntry[0];

    public OpenVpnProfile(String name) {
        this.name = name;
    }
}
