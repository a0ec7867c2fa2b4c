// Stand-in for the OpenVPN engine's managed-configuration handler (ics-openvpn's AppRestrictions):
// the stand-in engine imports no managed profiles, so applying the restrictions changes nothing.
package app.vpn.openvpn.restrictions;

import android.content.BroadcastReceiver;
import android.content.Context;

public class AppRestrictions {
    public static AppRestrictions instance;
    public static boolean registered;

    public BroadcastReceiver receiver;

    public void applyRestrictions(Context context) {
    }
}
