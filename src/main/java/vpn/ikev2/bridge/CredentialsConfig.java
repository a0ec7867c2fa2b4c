package vpn.ikev2.bridge;

/**
 * IKEv2 credentials read by Ikev2VpnController when a connection is started.
 */
public class CredentialsConfig {
    /**
     * Read when connect runs, so a change affects only the next connection.
     */
    public static String username;
    public static String password;
    public static String profileName;
    public static String remoteId;
}
