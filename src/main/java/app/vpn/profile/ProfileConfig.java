/*
 * A mutable holder of connection settings in server and client groups, each with host, port,
 * username and password strings that stay null until assigned.
 */
package app.vpn.profile;

public class ProfileConfig {

    public ServerFields server = new ServerFields();

    public ClientFields client = new ClientFields();

    /**
     * An inner class, not static, so each instance is tied to an enclosing ProfileConfig.
     */
    public class ServerFields {

        public String host;
        public String port;
        public String username;
        public String password;

    }

    public class ClientFields {

        public String host;
        public String port;
        public String username;
        public String password;

    }

}
