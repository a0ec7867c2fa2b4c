// Stand-in for the OpenVPN engine's built-in configuration bytes: the stand-in engine has none.
package app.vpn.openvpn.core;

public class ConfigBlob {
    public static byte[] bytes = new byte[0];
}
