// Stand-in for the OpenVPN engine's restrictions-changed receiver (ics-openvpn's AppRestrictions
// receiver): applies the restrictions again on each change.
package app.vpn.openvpn.restrictions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestrictionsReceiver extends BroadcastReceiver {
    private final AppRestrictions restrictions;

    public RestrictionsReceiver(AppRestrictions restrictions) {
        this.restrictions = restrictions;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        restrictions.applyRestrictions(context);
    }
}
