/*
 * Splits apps between the tunnel and the normal network when the VPN is built. A non-empty
 * "allow_apps" set switches to allow mode, where only this app and the allowed packages that are
 * not on the block list go through the VPN. Otherwise every block-listed package is kept out. The
 * block list is BypassConfig.bypassPackages joined with the stored "app_black_list".
 */
package app.vpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.VpnService;

import app.vpn.traffic.BypassConfig;

import java.util.HashSet;
import java.util.Set;

public class AppFilter {

    public String pkgName = null;

    public AppFilter(String pkgName) {
        this.pkgName = pkgName;
    }


    /**
     * Calls only one of addAllowedApplication and addDisallowedApplication, because a
     * VpnService.Builder does not accept both. Example: allow {a, b} and block {b} give the
     * allowed set {own package, a}.
     */
    public void applyToBuilder(Context context, VpnService.Builder builder) {
        SharedPreferences prefs = context.getSharedPreferences("app_filter", Context.MODE_PRIVATE);
        Set<String> allowApps = null;
        HashSet<String> blackApps = new HashSet<>();
        allowApps = prefs.getStringSet("allow_apps", new HashSet<>());
        blackApps.addAll(BypassConfig.bypassPackages);
        Set<String> tempList;
        try {
            SharedPreferences blackPrefs = context.getSharedPreferences("app_filter", Context.MODE_PRIVATE);
            tempList = blackPrefs.getStringSet("app_black_list", new HashSet<>());
        } catch (Throwable ex) {
            // If reading the stored block list fails, the block list holds only the bypass
            // packages.
            tempList = null;
        }
        if (tempList != null && !tempList.isEmpty()) {
            blackApps.addAll(tempList);
        }
        if (allowApps != null && allowApps.size() > 0) {
            HashSet<String> availables = new HashSet<>();
            availables.add(context.getPackageName());
            for (String app : allowApps) {
                if (! blackApps.contains(app)) {
                    availables.add(app);
                }
            }
            for (String app : availables) {
                try {
                    // A package that is not installed raises NameNotFoundException and is skipped,
                    // so the other packages are still applied.
                    builder.addAllowedApplication(app);
                } catch (PackageManager.NameNotFoundException e) {

                }
            }
        } else {
            for (String app: blackApps) {
                try {
                    builder.addDisallowedApplication(app);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
    }
}
