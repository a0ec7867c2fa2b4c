/*
 * Static helpers for a VpnControl: getCurrentState reads the shared VpnStatusManager state and
 * ignores the control, while isConnectedState asks the control's own state whether it is active.
 */
package app.vpn.status;

import app.vpn.VpnStatusManager;

public final class VpnStatusKt {
    public static VpnController.ConnectionState getCurrentState(VpnControl control) {
        VpnStatusManager manager = VpnStatusManager.getInstance();
        return manager.state;
    }

    public static boolean isConnectedState(VpnControl control) {
        return control.getState().isActive();
    }
}
