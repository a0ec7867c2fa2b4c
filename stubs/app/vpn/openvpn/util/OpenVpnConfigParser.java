// Stand-in for the OpenVPN engine's config parser (ics-openvpn's ConfigParser): reads the servers
// of an OpenVPN config text (remote, proto and port) and skips inline blocks such as <ca>.
package app.vpn.openvpn.util;

import app.vpn.openvpn.OpenVpnProfile;
import app.vpn.openvpn.core.OpenVpnProfileEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class OpenVpnConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    private final List<String[]> remotes = new ArrayList<>();
    private String proto = "udp";
    private String port = "1194";

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader lines = new BufferedReader(reader);
        String inlineTag = null;
        String line;
        while ((line = lines.readLine()) != null) {
            line = line.trim();
            if (inlineTag != null) {
                if (line.equals("</" + inlineTag + ">")) {
                    inlineTag = null;
                }
            } else if (line.startsWith("<") && line.endsWith(">")) {
                // The inline contents are discarded, whereas the real parser keeps them, for
                // example a <ca> block as the profile's CA certificate.
                inlineTag = line.substring(1, line.length() - 1);
            } else if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith(";")) {
                // This splits on whitespace alone, unlike the real parser, which also honours
                // quoted arguments and backslash escapes.
                String[] args = line.split("\\s+");
                if (args[0].equals("remote")) {
                    if (args.length < 2) {
                        throw new ConfigParseError("remote without a server");
                    }
                    remotes.add(args);
                } else if (args[0].equals("proto") && args.length > 1) {
                    proto = args[1];
                } else if (args[0].equals("port") && args.length > 1) {
                    port = args[1];
                }
            }
        }
        if (inlineTag != null) {
            throw new ConfigParseError("missing </" + inlineTag + ">");
        }
    }

    public OpenVpnProfile convertProfile() {
        OpenVpnProfile profile = new OpenVpnProfile("converted Profile");
        profile.connections = new OpenVpnProfileEntry[remotes.size()];
        for (int i = 0; i < remotes.size(); i++) {
            String[] remote = remotes.get(i);
            OpenVpnProfileEntry entry = new OpenVpnProfileEntry();
            entry.serverName = remote[1];
            entry.serverPort = remote.length > 2 ? remote[2] : port;
            entry.enabled = !(remote.length > 3 ? remote[3] : proto).startsWith("tcp");
            profile.connections[i] = entry;
        }
        return profile;
    }
}
