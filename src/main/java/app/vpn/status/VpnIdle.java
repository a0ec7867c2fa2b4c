/*
 * A VpnStatus subtype with no fields, so only its type carries meaning.
 */
package app.vpn.status;

public final class VpnIdle extends VpnStatus {
}
