// Stand-in for the OpenVPN engine's status-service client (ics-openvpn's StatusListener): the
// cache folder, the context and the connection to OpenVPNStatusService, which has nothing to relay
// within one process.
package app.vpn.openvpn.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.File;

public class CacheBinder {
    public File cacheDir;
    public Context context;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
