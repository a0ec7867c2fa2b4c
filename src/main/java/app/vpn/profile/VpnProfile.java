/*
 * Holds one server entry as plain public fields: a display name, server address and port kept as
 * strings, an enabled flag, and a retry count.
 */
package app.vpn.profile;

public class VpnProfile {
    public String server;
    public String port;
    public String name;
    public boolean enabled;
    public int retries;
    /**
     * Defaults are enabled with 15 retries. The four-argument constructor also uses 15 retries.
     */
    public VpnProfile() {
        enabled = true;
        retries = 15;
    }
    public VpnProfile(String name, String server, String port, boolean enabled) {
        this.name = name;
        this.server = server;
        this.port = port;
        this.enabled = enabled;
        retries = 15;
    }
    /**
     * This is the only constructor that takes a retry count, and it stores the count as given,
     * including zero or negative values.
     */
    public VpnProfile(String name, String server, String port, boolean enabled, int retries) {
        this.name = name;
        this.server = server;
        this.port = port;
        this.enabled = enabled;
        this.retries = retries;
    }
}
