// Stand-in for the OpenVPN engine's status service (ics-openvpn's OpenVPNStatusService), which
// relays state to other processes: the stand-in engine runs in the app's process, so its binder
// carries nothing.
package com.module.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class OpenVPNStatusService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
