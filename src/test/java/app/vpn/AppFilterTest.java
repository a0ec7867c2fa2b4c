/*
 * Checks how AppFilter turns the stored app lists into VpnService.Builder calls, using a Builder
 * subclass that records each allowed or disallowed package into two sets instead of calling the
 * real builder. The single test first waits for the app's start-up to load the bypass list and
 * store the server's black list. It then stores an allow list and expects only allowed calls.
 * Last, it removes that list and expects only disallowed calls.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.VpnService;

import org.robolectric.RuntimeEnvironment;

import com.free.fastvpnpro.TestSupport;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.vpn.traffic.BypassConfig;

@RunWith(RobolectricTestRunner.class)
public class AppFilterTest {
  @BeforeClass public static void server() {
    TestSupport.server();
  }

  private final Set<String> allowed = new HashSet<>();
  private final Set<String> disallowed = new HashSet<>();

  /**
   * Each override adds the package to the shared set and returns this, so chained builder calls
   * keep working; the sets outlive each builder, which is why the second pass clears allowed
   * first.
   */
  private VpnService.Builder recordingBuilder() {
    return new VpnService().new Builder() {
      @Override public VpnService.Builder addAllowedApplication(String pkg) {
        allowed.add(pkg);
        return this;
      }

      @Override public VpnService.Builder addDisallowedApplication(String pkg) {
        disallowed.add(pkg);
        return this;
      }
    };
  }

  @Test public void allowListWinsElseBypassAndBlackListsAreDisallowed() {
    Context context = RuntimeEnvironment.getApplication();
    // The App loads the bypass list from its asset once.
    assertTrue(TestSupport.await(() -> BypassConfig.trackingEnabled, 5000));
    // The App's start-up requests end by storing the stand-in server's black list; every later
    // store is the same list, so this test's allow list can't be raced.
    assertTrue(TestSupport.await(() -> context.getSharedPreferences("app_filter", 0)
        .getStringSet("app_black_list", new HashSet<>()).contains("com.example.bank"), 20000));
    // Any one bypass package will do: it is put into the allow list to show that bypass entries
    // are dropped from it.
    String bypassed = BypassConfig.bypassPackages.iterator().next();
    context.getSharedPreferences("app_filter", Context.MODE_PRIVATE).edit()
        .putStringSet("allow_apps", new HashSet<>(Arrays.asList("a.allowed", "com.example.bank", bypassed))).commit();
    AppFilter filter = new AppFilter(context.getPackageName());
    filter.applyToBuilder(context, recordingBuilder());
    // Of the three stored entries, only "a.allowed" survives: the black-listed and bypassed
    // packages are dropped, and the app's own package is added.
    assertEquals(new HashSet<>(Arrays.asList(context.getPackageName(), "a.allowed")), allowed);
    assertTrue(disallowed.isEmpty());

    allowed.clear();
    context.getSharedPreferences("app_filter", Context.MODE_PRIVATE).edit().remove("allow_apps").commit();
    filter.applyToBuilder(context, recordingBuilder());
    Set<String> expected = new HashSet<>(BypassConfig.bypassPackages);
    // With no allow list, every bypass package, the black-list entry and the two platform packages
    // are disallowed.
    expected.addAll(Arrays.asList("com.example.bank", "com.android.vending", "com.google.android.gms"));
    assertEquals(expected, disallowed);
    assertTrue(allowed.isEmpty());
  }
}
