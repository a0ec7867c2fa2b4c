package app.vpn.profile;

/**
 * Turns the certificate text (the bundled asset or the server's cert_url response) into the
 * OpenVPN config text that ccert.txt keeps and the engine's config parser reads.
 */
public class CertParser {

    /**
     * Lines are trimmed, blank lines dropped, CRLF becomes LF, and the text ends with one line break.
     */
    public static String parseCer(String cert) {
        String text = cert == null ? "" : cert.trim();
        StringBuilder config = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (!line.isEmpty()) {
                config.append(line).append('\n');
            }
        }
        return config.toString();
    }
}
