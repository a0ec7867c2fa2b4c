// Stand-in for the IKEv2 engine's application context holder (strongSwan frontend's
// StrongSwanApplication context).
package app.vpn.ikev2.security;

import android.content.Context;

public class ContextHolder {
    public static Context context;
}
