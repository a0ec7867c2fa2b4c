package vpn.openvpn.bridge;

import app.vpn.openvpn.OpenVpnProfile;

/**
 * Singleton store for the loaded OpenVPN profile.
 */
public class ProfileStore {

    /**
     * The holder class gives lazy initialization of the single shared instance.
     */
    public static class ProfileHolder {
        public static final ProfileStore instance = new ProfileStore();
    }

    /**
     * This is null until a profile is loaded, and setProfiles and connect both check for that.
     */
    public OpenVpnProfile profile;
}
