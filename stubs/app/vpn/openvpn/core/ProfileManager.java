// Stand-in for the OpenVPN engine's profile store (ics-openvpn's ProfileManager): profiles by
// UUID, the list kept in preferences and each profile in its own file.
package app.vpn.openvpn.core;

import android.content.Context;

import app.vpn.openvpn.OpenVpnProfile;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProfileManager {
    private static ProfileManager instance;

    public final Map<String, OpenVpnProfile> profiles = new ConcurrentHashMap<>();

    /**
     * The context is ignored and the store starts empty, whereas the real getInstance loads the
     * saved profiles on its first call.
     */
    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public void saveProfileList(Context context) {
        context.getSharedPreferences("VPNList", Context.MODE_PRIVATE).edit()
                .putStringSet("vpnlist", new HashSet<>(profiles.keySet())).apply();
    }

    public void saveProfile(Context context, OpenVpnProfile profile) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                context.openFileOutput(profile.uuid + ".vp", Context.MODE_PRIVATE))) {
            out.writeObject(profile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
