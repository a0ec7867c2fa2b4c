/*
 * A VpnStatus subtype carrying one boolean flag fixed at construction.
 */
package app.vpn.status;

public final class VpnEnabled extends VpnStatus {

    public final boolean enabled;

    public VpnEnabled(boolean enabled) {
        super();
        this.enabled = enabled;
    }

}
