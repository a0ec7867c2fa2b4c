// Stand-in for the IKEv2 engine's profile (strongSwan frontend's VpnProfile): the fields the
// bridge fills.
package app.vpn.ikev2.profile;

public class VpnProfileEntry {
    public long id;
    public int flags;
    public AuthType vpnType;
    public String username;
    public String password;
    public String profileName;
    public String name;
    public String gateway;
    public int port;
}
