/*
 * Tests the proxy-apps screen, whose per-app checkboxes are saved as the allow_apps set in the
 * app_filter prefs. setUp installs two packages whose labels are "mail" and "maps". open waits for
 * their rows and lays the list out, box finds a row's checkbox by its label, and leave pauses the
 * screen and waits for the expected set to be saved. The tests check that a choice is kept across
 * a restart and that turning select-all off clears every choice and the saved set.
 */
package com.free.fastvpnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.free.fastvpnpro.ui.activity.setting.SelectProxyAppsActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProxyAppsTest {
  private static final String MAIL = "org.example.mail", MAPS = "org.example.maps";

  @BeforeClass public static void server() {
    TestSupport.server();
  }

  @Before public void setUp() {
    TestSupport.freshPrefs();
    Context context = RuntimeEnvironment.getApplication();
    for (String pkg : new String[] {MAIL, MAPS}) {
      PackageInfo info = new PackageInfo();
      info.packageName = pkg;
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = pkg;
      // The label drops the 12-character "org.example." prefix, so "org.example.mail" becomes
      // "mail".
      info.applicationInfo.nonLocalizedLabel = pkg.substring(12);
      shadowOf(context.getPackageManager()).installPackage(info);
    }
  }

  private static Set<String> allowList() {
    Context context = RuntimeEnvironment.getApplication();
    return context.getSharedPreferences("app_filter", 0).getStringSet("allow_apps", null);
  }

  private static ActivityController<SelectProxyAppsActivity> open() {
    ActivityController<SelectProxyAppsActivity> screen = TestSupport.open(SelectProxyAppsActivity.class, null);
    RecyclerView list = screen.get().findViewById(R.id.mProxyAppsRecycler);
    assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() >= 2, 3000));
    // The list only creates row views on layout; 1000 × 5000 px is tall enough for every row to
    // become a child that box can search.
    list.measure(0, 0);
    list.layout(0, 0, 1000, 5000);
    return screen;
  }

  private static CheckBox box(ActivityController<SelectProxyAppsActivity> screen, String label) {
    RecyclerView list = screen.get().findViewById(R.id.mProxyAppsRecycler);
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (label.equals(((TextView) row.findViewById(R.id.mAppName)).getText().toString())) {
        return row.findViewById(R.id.mSwitchProxyBox);
      }
    }
    // Only laid-out rows are searched, so a missing label fails the test here.
    throw new AssertionError("no row " + label);
  }

  private static void leave(ActivityController<SelectProxyAppsActivity> screen, Set<String> saved) {
    screen.pause();
    // The allow list is written on pause; this waits up to 3 s for it to equal the expected set.
    assertTrue(TestSupport.await(() -> saved.equals(allowList()), 3000));
    screen.stop().destroy();
  }

  @Test public void aChoiceIsKeptAcrossARestart() {
    ActivityController<SelectProxyAppsActivity> screen = open();
    // Mail starts checked, and the set saved after unchecking maps is mail plus the app's own
    // package.
    assertTrue(box(screen, "mail").isChecked());
    box(screen, "maps").performClick();
    leave(screen, new HashSet<>(Arrays.asList(MAIL, "com.free.fastvpnpro")));

    screen = open();
    assertTrue(box(screen, "mail").isChecked());
    assertTrue(!box(screen, "maps").isChecked());
    // With maps off, select-all reads unchecked after the restart.
    assertTrue(!((CheckBox) screen.get().findViewById(R.id.mAllCheckBox)).isChecked());
  }

  @Test public void selectAllOffClearsEveryChoiceAndTheAllowList() {
    ActivityController<SelectProxyAppsActivity> screen = open();
    // Tapping select-all while every app is checked unchecks them all, and the set saved then is
    // empty, without the app's own package.
    screen.get().findViewById(R.id.mAllCheckBox).performClick();
    assertTrue(TestSupport.await(() -> !box(screen, "mail").isChecked(), 3000));
    assertTrue(!box(screen, "maps").isChecked());
    leave(screen, new HashSet<>());

    ActivityController<SelectProxyAppsActivity> again = open();
    assertTrue(!box(again, "mail").isChecked());
  }
}
