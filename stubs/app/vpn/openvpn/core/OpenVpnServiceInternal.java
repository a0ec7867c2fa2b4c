// Stand-in for the OpenVPN engine's service interface (ics-openvpn's IOpenVPNServiceInternal
// AIDL): stopVpn, with the local Stub and the binder Proxy.
package app.vpn.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Only stopVpn is declared, whereas the engine's real interface also has calls such as protect and
 * userPause.
 */
public interface OpenVpnServiceInternal extends IInterface {
    String DESCRIPTOR = "com.module.openvpn.core.IOpenVPNServiceInternal";

    boolean stopVpn(boolean replaceConnection) throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, this one has no static asInterface that turns a binder into
     * the local object or a Proxy.
     */
    abstract class Stub extends Binder implements OpenVpnServiceInternal {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            boolean result = stopVpn(data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        public static class Proxy implements OpenVpnServiceInternal {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean stopVpn(boolean replaceConnection) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(replaceConnection ? 1 : 0);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
