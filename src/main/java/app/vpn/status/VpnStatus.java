/*
 * An empty, non-final base class that VpnEnabled, VpnFailure and VpnIdle extend, so one VpnStatus
 * reference can hold any of them.
 */
package app.vpn.status;

public class VpnStatus {
}
