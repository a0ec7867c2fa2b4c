// Stand-in for the OpenVPN engine's server entry (ics-openvpn's Connection): enabled means UDP,
// retries is the connect timeout in seconds.
package app.vpn.openvpn.core;

import java.io.Serializable;

public class OpenVpnProfileEntry implements Serializable {
    public String serverName;
    public String serverPort = "1194";
    public boolean enabled = true;
    public int retries;
}
