/*
 * Wraps a VpnHelper as a VpnPermissionFragment listener; the fragment casts its listener back to
 * this class and calls service.onPermissionGranted.
 */
package app.vpn;

import com.module.vpncore.VpnHelper;

import app.vpn.ui.VpnPermissionFragment;

public final class VpnHelperHolder
        implements VpnPermissionFragment.PermissionListener {
    public final VpnHelper service;

    public VpnHelperHolder(VpnHelper service) {
        this.service = service;
    }

}
