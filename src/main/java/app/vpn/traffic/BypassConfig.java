/*
 * Shared settings: packages that AppFilter adds to its block list, and a volatile flag visible
 * across threads.
 */
package app.vpn.traffic;

import java.util.HashSet;
import java.util.Set;

public class BypassConfig {
    public static final Set<String> bypassPackages = new HashSet<>();
    public static volatile boolean trackingEnabled = false;
}
