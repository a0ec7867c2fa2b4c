/*
 * A VpnStatus subtype holding an AdSlot.AdEntry and a location string, both fixed at construction.
 */
package app.vpn.status;

import app.ads.AdSlot;

public final class VpnFailure extends VpnStatus {
    public final AdSlot.AdEntry info;
    public final String location;
    public VpnFailure(AdSlot.AdEntry info, String location) {
        super();
        this.info = info;
        this.location = location;
    }
}
