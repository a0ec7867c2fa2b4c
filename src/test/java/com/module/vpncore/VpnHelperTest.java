/*
 * Robolectric tests that drive VpnHelper through a full connect, traffic report and disconnect on
 * the OpenVPN and IKEv2 engines, and that check how each engine's bridge maps its own states to
 * ConnectionState. Each test gets new engine services bound in-process and a fresh view model and
 * helper. A listener on the shared VpnStatusManager collects every reported state into one list.
 * Steps are waited on with await, which keeps handing started services their intents until the
 * condition holds. After each test, the static core is reset so no engine or listener carries over
 * to the next one.
 */
package com.module.vpncore;

import static app.vpn.status.VpnController.ConnectionState.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.free.fastvpnpro.TestSupport;
import com.module.ikev2.logic.VpnStateService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;

import app.viewmodel.MainViewModel;
import app.viewmodel.VpnInitCoroutine;
import app.vpn.VpnStatusManager;
import app.vpn.openvpn.core.OpenVpnState;
import app.vpn.profile.VpnProfile;
import app.vpn.status.VpnController.ConnectionState;
import vpn.ikev2.bridge.Ikev2VpnController;
import vpn.openvpn.bridge.OpenVpnController;

@RunWith(RobolectricTestRunner.class)
public class VpnHelperTest {
  private VpnTestEngines engines;
  /**
   * Every state VpnStatusManager reports from setUp on; the tests compare the whole sequence, so
   * any extra or repeated state fails them.
   */
  private final List<ConnectionState> states = new ArrayList<>();
  private MainViewModel vm;
  private VpnHelper helper;

  @BeforeClass public static void server() {
    TestSupport.server();
  }

  /**
   * The engines' services run in the app's process, as on a device, and the main screen's view
   * model gets its VpnHelper through VpnInitCoroutine, as MainActivity starts it.
   */
  @Before public void setUp() {
    TestSupport.freshPrefs();
    engines = new VpnTestEngines();
    // Added before the view model and init step run, so states from those would be caught too.
    VpnStatusManager.getInstance().stateListeners.add(states::add);
    vm = new MainViewModel();
    helper = new VpnHelper(TestSupport.open(FragmentActivity.class, null).get());
    new VpnInitCoroutine(vm, helper, null).invokeSuspend(Unit.INSTANCE);
  }

  @After public void resetCore() {
    // The controller and listeners are static; without this the next test's list would also get
    // states from this test's engine.
    VpnTestEngines.reset();
  }

  private boolean await(BooleanSupplier condition, long ms) {
    return engines.await(condition, ms);
  }

  private static ConnectionState state() {
    return VpnStatusManager.getInstance().state;
  }

  private static CharSequence notification(String extra) {
    NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    // The title and text come from the notification posted under id 876.
    return shadowOf(manager).getNotification(876).extras.getCharSequence(extra);
  }

  @Test public void openVpnAsksPermissionConnectsShowsTrafficAndDisconnects() {
    // A non-null prepare intent means the VPN is not yet allowed, so the helper must start that
    // activity; the engines' constructor sets null, meaning allowed.
    ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
    // Totals start at 1000 bytes each way, so the reported figures are the differences from this
    // baseline.
    ShadowTrafficStats.setTotalRxBytes(1000);
    ShadowTrafficStats.setTotalTxBytes(1000);
    List<long[]> traffic = new ArrayList<>();
    VpnStatusManager.getInstance().trafficListeners.add((a, b, c, d) -> traffic.add(new long[] {a, b, c, d}));
    helper.setServers(asList(new VpnProfile("Test", "localhost", "1194", true, 10)));
    helper.reconnect();
    Activity activity = helper.activity;
    assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
    // No state is reported while the permission screen is still open.
    assertTrue(states.isEmpty());
    // Answers the permission request with RESULT_OK, as if the user allowed it.
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
    assertTrue(await(() -> state() == CONNECTED, 5000));
    assertTrue(VpnStatusService.controller instanceof OpenVpnController);
    assertTrue(notification(Notification.EXTRA_TITLE).toString().endsWith("connected"));
    // 3 KiB in and 512 B out within the engine's 2 s report interval.
    ShadowTrafficStats.setTotalRxBytes(1000 + 3072);
    ShadowTrafficStats.setTotalTxBytes(1000 + 512);
    assertTrue(await(() -> !traffic.isEmpty(), 10000));
    // 4072 − 1000 = 3072 bytes in and 1512 − 1000 = 512 bytes out, seen in all four listener
    // values.
    assertArrayEquals(new long[] {3072, 512, 3072, 512}, traffic.get(0));
    // 3072 B is 3.0 kB at 1024 B per kB; over 2 s, 3072 × 8 / 2 = 12288 bit/s shows as 12.3
    // kbit/s, and 512 × 8 / 2 = 2048 bit/s shows as 2.0 kbit/s.
    assertEquals("↓3.0 kB 12.3 kbit/s - ↑512 B 2.0 kbit/s", notification(Notification.EXTRA_TEXT).toString());
    helper.reset();
    assertTrue(await(() -> state() == NOT_CONNECTED, 5000));
    assertEquals(asList(CONNECTING, CONNECTED, DISCONNECTING, NOT_CONNECTED), states);
    assertEquals("Not connected", notification(Notification.EXTRA_TEXT).toString());
  }

  @Test public void ikev2ConnectsReportsTrafficAndDisconnects() {
    ShadowTrafficStats.setTotalRxBytes(1000);
    ShadowTrafficStats.setTotalTxBytes(1000);
    List<long[]> traffic = new ArrayList<>();
    VpnStatusManager.getInstance().trafficListeners.add((a, b, c, d) -> traffic.add(new long[] {a, b, c, d}));
    // Switches the helper to the IKEv2 engine before the server list is set.
    assertTrue(helper.selectProfile("IKEV2"));
    helper.setServers(asList(new VpnProfile("Test", "localhost", "500", false, 15)));
    helper.reconnect();
    // The traffic monitor can be reached only once the status service holds the engine's
    // controller.
    assertTrue(await(() -> VpnStatusService.controller != null, 5000));
    // The traffic poll sleeps 2 s between reads, which Robolectric's clock skips: it runs one at a time here.
    Looper monitor = ((Ikev2VpnController) VpnStatusService.controller).trafficMonitor.workerThread.getLooper();
    // Pausing the monitor's looper means no poll runs until the totals below are raised.
    shadowOf(monitor).pause();
    assertTrue(await(() -> state() == CONNECTED, 5000));
    ShadowTrafficStats.setTotalRxBytes(1000 + 2048);
    ShadowTrafficStats.setTotalTxBytes(1000 + 100);
    // Exactly one traffic read, which sees 2048 bytes in and 100 bytes out above the baseline.
    shadowOf(monitor).runOneTask();
    assertTrue(await(() -> !traffic.isEmpty(), 5000));
    assertArrayEquals(new long[] {2048, 100, 2048, 100}, traffic.get(0));
    helper.reset();
    assertTrue(await(() -> state() == NOT_CONNECTED, 5000));
    assertEquals(asList(CONNECTING, CONNECTED, DISCONNECTING, NOT_CONNECTED), states);
  }

  @Test public void bridgesMapEngineStates() {
    OpenVpnController openVpn = new OpenVpnController();
    OpenVpnState[] levels = {OpenVpnState.START, OpenVpnState.VPNPAUSED, OpenVpnState.CONNECTED,
        OpenVpnState.NOTCONNECTED, OpenVpnState.AUTH_FAILED};
    List<ConnectionState> mapped = new ArrayList<>();
    for (OpenVpnState level : levels) {
      // Only the level is mapped here; the other arguments are empty, zero or null.
      openVpn.onStateUpdate("", "", 0, level, null);
      mapped.add(openVpn.state);
    }
    // Pauses still count as connecting, and an authentication failure counts as a failed connect.
    assertEquals(asList(CONNECTING, CONNECTING, CONNECTED, NOT_CONNECTED, CONNECT_FAIL), mapped);

    Ikev2VpnController ikev2 = new Ikev2VpnController();
    // With no state service attached, the IKEv2 bridge has no state to report.
    assertNull(ikev2.currentState());
    ikev2.stateService = (VpnStateService) engines.service(VpnStateService.class);
    mapped.clear();
    // The expected list follows the declaration order of the engine's four states.
    for (VpnStateService.State engine : VpnStateService.State.values()) {
      ikev2.stateService.state = engine;
      mapped.add(ikev2.currentState());
    }
    assertEquals(asList(NOT_CONNECTED, CONNECTING, CONNECTED, DISCONNECTING), mapped);
    // An error state outweighs the current state, which is still the last one set in the loop.
    ikev2.stateService.errorState = VpnStateService.ErrorState.GENERIC_ERROR;
    assertEquals(CONNECT_FAIL, ikev2.currentState());
  }
}
