/*
 * Drives MainActivity under Robolectric as a user would, against the TestSupport ApiServer and the
 * engines of a VpnTestEngines built anew for each test. start() opens a screen, waits until its
 * view model has a session and a selected connection, then appends every connectState value to
 * seen, so tests check the order of states through seen's tail or through a sublist from a saved
 * mark. run() polls conditions through engines.await, and run(() -> false, ms) serves as a plain
 * timed wait. Helpers read and change app singletons (VpsManager, VpnStatusManager, PrefsStore,
 * AdManager), so setUp clears the prefs cache and the pending ads and replaces the engines before
 * every test.
 */
package com.free.fastvpnpro.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.library_base.bean.BaseServer;
import com.common.library_base.bean.VpsProxyBean;
import com.common.library_base.bean.VpsProxyFakeBean;
import com.free.fastvpnpro.AdsTest;
import com.free.fastvpnpro.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.free.fastvpnpro.TestSupport;
import com.module.vpncore.VpnStatusService;
import com.module.vpncore.VpnTestEngines;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdSlot;
import app.helpers.AppUtils;
import app.manager.GlobalConfigManager;
import app.manager.VpsManager;
import app.ui.dialog.AttentionDialog;
import app.ui.dialog.CannotConnectDialog;
import app.ui.dialog.DisconnectDialog;
import app.ui.dialog.UpdateDialog;
import app.viewmodel.MainViewModel;
import app.vpn.VpnStatusManager;
import app.vpn.status.VpnEnabled;
import app.vpn.status.VpnController.ConnectionState;
import utils.storage.PrefsStore;
import vpn.ikev2.bridge.Ikev2VpnController;

/** The main screen against the stand-in server and the engine stand-ins, tapped as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  /**
   * Replaced in every setUp; run() waits through its await rather than through TestSupport.await.
   */
  VpnTestEngines engines;
  /**
   * Filled by the observer that start() adds and never cleared within a test, so tests look at its
   * last entries or at those after a saved size, as aServerPickedWhileConnectedReconnects does
   * with mark.
   */
  final List<ConnectionState> seen = new ArrayList<>();
  MainActivity main;
  /**
   * The controller of the screen that main belongs to; start() destroys it before opening the next
   * one, and the stopped-screen test drives its lifecycle steps through it directly.
   */
  ActivityController<MainActivity> screen;

  @BeforeClass public static void server() {
    TestSupport.server();
  }

  /** The VPN singletons outlive a test: each test starts them idle, with no listener left over. */
  @Before public void setUp() {
    TestSupport.freshPrefs();
    engines = new VpnTestEngines();
    // pendingAds is a static queue that aServerPickedWhileTheMainScreenIsStoppedConnectsToIt
    // fills; emptying it here keeps entries added by one test out of the next.
    app.ads.AdManager.pendingAds.clear();
  }

  /**
   * Polls the condition for at most ms through the engines; where the condition is () -> false,
   * the result is ignored and the call is only a wait.
   */
  boolean run(BooleanSupplier condition, long ms) {
    return engines.await(condition, ms);
  }

  /**
   * Returns null instead of throwing when the intent has no component or its class cannot be
   * loaded; started() calls it only for intents that have a component.
   */
  static Class<?> classOf(Intent i) {
    try {
      return Class.forName(i.getComponent().getClassName());
    } catch (Exception e) {
      return null;
    }
  }

  MainViewModel vm() {
    return main.getViewModel();
  }

  /**
   * A second call, as in theProtocolChoiceSurvivesARestart, destroys the previous screen first, so
   * the test sees a newly created MainActivity. The observer is added only once vpnSession and the
   * selected connection are set, within 15 s.
   */
  MainActivity start() {
    if (screen != null) {
      screen.destroy();
    }
    main = (screen = TestSupport.open(MainActivity.class, null)).get();
    assertTrue(run(() -> vm().vpnSession != null && vm().selectedConnection.getValue() != null, 15000));
    // observeForever hands over the current value at once when one is set, so seen's first entry
    // is the state at subscription time, not a change.
    vm().connectState.observeForever(seen::add);
    return main;
  }

  String text() {
    return ((TextView) main.findViewById(R.id.mConnectTxt)).getText().toString();
  }

  void tap(int id) {
    AppUtils.setLastClickTime(main.findViewById(id), 0);
    main.findViewById(id).performClick();
  }

  /**
   * Reads mConnectTxt afresh on each poll and compares it with the resource string; returns false
   * if the label never matches within ms.
   */
  boolean shows(int text, long ms) {
    return run(() -> text().equals(main.getString(text)), ms);
  }

  /**
   * Taps the connect button and waits up to 15 s for the connected label; every test that needs a
   * live connection starts from here.
   */
  void connect() {
    tap(R.id.mConnectBg);
    assertTrue(shows(R.string.main_connected, 15000));
  }

  /** The activities the main screen has started since the last call. */
  List<String> started() {
    // getNextStartedActivity removes each intent it returns, so the loop drains the queue and a
    // call lists only what was started since the previous call; that is why some tests call
    // started() once just to discard earlier starts. An intent with no component, such as the
    // store link in anUpdateInTheConfigShowsTheUpdateDialog, is listed by its data URI.
    List<String> names = new ArrayList<>();
    for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
      names.add(i.getComponent() == null ? String.valueOf(i.getData()) : classOf(i).getSimpleName());
    }
    return names;
  }

  /** Gives the selected server of the list another host, once the app's own list is in. */
  void selectHost(String host) {
    // Waits for VpsManager's refresh to complete, then edits the selected server of the selected
    // group in place, republishes the same list and waits until the view model's selected
    // connection carries the new host. Callers pass localhost for a server that connects, and
    // no-such-host.invalid, a name under the reserved .invalid domain that never resolves, for one
    // that fails.
    assertTrue(run(() -> VpsManager.Companion.getInstance().getRefreshResult().isCompleted(), 15000));
    run(() -> false, 200);
    List<VpsProxyFakeBean> groups = VpsManager.Companion.getInstance().groupsLiveData.getValue();
    for (VpsProxyFakeBean g : groups) {
      for (VpsProxyBean s : g.getServerList()) {
        if (g.isSelect() && s.isSelect()) {
          BaseServer b = s.getServer();
          // The BaseServer is rebuilt from every value of the old one except the host, which takes
          // the given name.
          s.setServer(new BaseServer(b.getCountry(), b.getCountry_name(), b.getGroup_name(),
              b.getAlisa_name(), host, b.getLoad(), b.getOports(), b.getTports(), b.getOsType()));
        }
      }
    }
    // setValue notifies observers even with the same list object, which is how the view model
    // learns of the changed host.
    VpsManager.Companion.getInstance().groupsLiveData.setValue(groups);
    assertTrue(run(() -> host.equals(vm().selectedConnection.getValue().getHost()), 5000));
  }

  @Test public void showsTheSelectedServersFlagAndNotConnected() {
    start();
    ImageView flag = main.findViewById(R.id.mHomeFlag);
    assertTrue(run(() -> flag.getDrawable() instanceof BitmapDrawable, 5000));
    assertNotNull(((BitmapDrawable) flag.getDrawable()).getBitmap());
    assertEquals(main.getString(R.string.main_not_connect), text());
  }

  @Test public void connectGoesThroughConnectingToConnectedAndOpensTheReport() {
    start();
    connect();
    // CONNECTING then CONNECTED must be the last two states, whatever seen held before the tap.
    assertEquals(Arrays.asList(ConnectionState.CONNECTING, ConnectionState.CONNECTED),
        seen.subList(seen.size() - 2, seen.size()));
    assertEquals(ConnectionState.CONNECTED, VpnStatusManager.getInstance().state);
    assertTrue(started().contains("ReportActivity"));
    // The first attempt profile's server is the host the connect used; the server log must then
    // show a getUseServer request whose text contains "serverIp":" followed by that host.
    String host = VpnStatusManager.getInstance().attemptProfiles.get(0).server;
    assertTrue(run(() -> TestSupport.server().received().stream()
        .anyMatch(r -> r.contains("getUseServer") && r.contains("\"serverIp\":\"" + host)), 5000));
  }

  /** While connected, a server picked in the list connects after a disconnect. */
  @Test public void aServerPickedWhileConnectedReconnects() {
    start();
    connect();
    selectHost("localhost");
    // Only states recorded from here on belong to the reconnect.
    int mark = seen.size();
    // ServerListTest's whileConnectedAPickAsksFirstThenReconnects sees a confirmed pick post this
    // same event. The condition then requires a NOT_CONNECTED after the mark and CONNECTED as the
    // latest state, that is, a disconnect followed by a new connect.
    EventBus.getDefault().post(new VpnEnabled(true));
    assertTrue(run(() -> seen.get(seen.size() - 1) == ConnectionState.CONNECTED
        && seen.subList(mark, seen.size()).contains(ConnectionState.NOT_CONNECTED), 15000));
    assertEquals("localhost", VpnStatusManager.getInstance().attemptProfiles.get(0).server);
  }

  /**
   * Builds a ready ad entry whose payload is a native ad with the given headline, which the
   * assertions use to tell ads apart; expiresAt at Long.MAX_VALUE keeps it beyond any expiry time.
   */
  static AdSlot.AdEntry ad(String headline, int priority, String location) {
    AdSlot.AdEntry ad = new AdSlot.AdEntry("nav", headline, "admob", priority, 30, location);
    ad.payload = new UnifiedNativeAd(headline, "Body", "Open", null, null);
    ad.expiresAt = Long.MAX_VALUE;
    return ad;
  }

  /**
   * A free server picked while the main screen is stopped with its state saved (as under the
   * list): Back shows the extra ad, the main screen then connects to that server, and its connect
   * ad comes before the report with its small card.
   */
  @Test public void aServerPickedWhileTheMainScreenIsStoppedConnectsToIt() {
    start();
    PrefsStore.getInstance().prefs.edit().putBoolean("SP_CONFIG_EXTRA_SHOW_AD", true).commit();
    // Two connect ads are queued: the priority 2 "Extra" must show on leaving the list, and the
    // priority 1 "Connect" must stay queued for the connect.
    app.ads.AdManager.pendingAds.addAll(Arrays.asList(ad("Extra", 2, "AD_CONNECT"), ad("Connect", 1, "AD_CONNECT")));
    app.ads.AdManager.loadedAds.add(ad("Report", 1, "AD_REPORT"));
    // Pause, open the list, then stop and save state: the order Android follows when one activity
    // covers another.
    screen.pause();
    JaldeNexActivity list = TestSupport.open(JaldeNexActivity.class, null).get();
    screen.stop().saveInstanceState(new Bundle());
    BaseQuickAdapter<?, ?> groups = (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.mVpsRecycler)).getAdapter();
    assertTrue(run(() -> groups.getData().size() > 0, 10000));
    // Takes the first group that is free and not already selected; the loop expects the list to
    // hold such a group.
    int pick = 0;
    while (!((VpsProxyFakeBean) groups.getData().get(pick)).isFree() || ((VpsProxyFakeBean) groups.getData().get(pick)).isSelect()) {
      pick++;
    }
    String host = ((VpsProxyFakeBean) groups.getData().get(pick)).getServerList().get(0).getServer().getHost();
    list.onServerClick(groups, 0, pick);
    FullScreenAdActivity extra = (FullScreenAdActivity) TestSupport.next(list, 3000);
    assertTrue(run(() -> "Extra".equals(AdsTest.Companion.headline(extra)), 2000));
    extra.findViewById(R.id.mFullSkip).performClick();
    assertTrue(list.isFinishing() && extra.isFinishing());
    // Only the Connect entry should remain once the Extra ad has been taken from the queue.
    assertTrue(run(() -> app.ads.AdManager.pendingAds.size() == 1, 2000));
    // restart, start, resume: the steps back to the foreground after a stop.
    screen.restart().start().resume();
    assertTrue(shows(R.string.main_connected, 15000));
    assertEquals(host, VpnStatusManager.getInstance().attemptProfiles.get(0).server);
    assertTrue(run(() -> TestSupport.server().received().stream()
        .anyMatch(r -> r.contains("getUseServer") && r.contains("\"serverIp\":\"" + host)), 5000));
    FullScreenAdActivity connectAd = (FullScreenAdActivity) TestSupport.next(main, 3000);
    assertTrue(run(() -> "Connect".equals(AdsTest.Companion.headline(connectAd)), 2000));
    connectAd.findViewById(R.id.mFullSkip).performClick();
    ReportActivity report = (ReportActivity) TestSupport.next(connectAd, 2000);
    // The report's small card must show the loaded AD_REPORT entry.
    assertTrue(run(() -> "Report".equals(AdsTest.Companion.card(report)), 3000));
  }

  @Test public void disconnectAsksThenGoesBack() {
    start();
    connect();
    // Discards the report the connect opened, so the final check sees only starts that follow the
    // disconnect.
    started();
    tap(R.id.mLottieAnim);
    assertTrue(run(() -> ShadowDialog.getLatestDialog() instanceof DisconnectDialog
        && ShadowDialog.getLatestDialog().isShowing(), 5000));
    // Showing the dialog does not disconnect by itself.
    assertEquals(ConnectionState.CONNECTED, VpnStatusManager.getInstance().state);
    Dialog dialog = ShadowDialog.getLatestDialog();
    dialog.findViewById(R.id.mDialogRightTxt).performClick();
    assertTrue(shows(R.string.main_not_connect, 10000));
    assertFalse(dialog.isShowing());
    assertEquals(ConnectionState.NOT_CONNECTED, VpnStatusManager.getInstance().state);
    // started() drains the queue as it runs, so the poll ends at the first call that finds a start
    // after the disconnect.
    assertTrue(run(() -> !started().isEmpty(), 5000));
  }

  /** A server that fails in every connect mode: the dialog, no report; its retry connects anew. */
  @Test public void aFailingServerShowsTheCannotConnectDialog() {
    start();
    // The stand-in server's config: OpenVPN, then IKEv2.
    assertTrue(run(() -> GlobalConfigManager.Companion.getInstance().connectModes.size() == 2, 5000));
    selectHost("no-such-host.invalid");
    tap(R.id.mConnectBg);
    assertTrue(run(() -> ShadowDialog.getLatestDialog() instanceof CannotConnectDialog
        && ShadowDialog.getLatestDialog().isShowing(), 20000));
    // One more second passes before checking that the label and the started screens stay as the
    // failure left them.
    run(() -> false, 1000);
    assertEquals(main.getString(R.string.main_not_connect), text());
    assertFalse(started().contains("ReportActivity"));
    // IKEv2 is the last of the two connect modes, so it is the controller left after every mode
    // has failed.
    assertTrue(VpnStatusService.controller instanceof Ikev2VpnController);
    // The retry behind the dialog's left button then uses a reachable host.
    selectHost("localhost");
    ShadowDialog.getLatestDialog().findViewById(R.id.mDialogLeftTxt).performClick();
    assertTrue(shows(R.string.main_connected, 15000));
  }

  /**
   * start() is called a second time to open a fresh screen, and the IKEv2 choice must come back on
   * it, with the view model's protocolIndex at 1.
   */
  @Test public void theProtocolChoiceSurvivesARestart() {
    start();
    tap(R.id.mIkev2);
    assertTrue(main.findViewById(R.id.mIkev2).isSelected());
    assertFalse(main.findViewById(R.id.mAuto).isSelected());
    start();
    assertTrue(main.findViewById(R.id.mIkev2).isSelected());
    assertFalse(main.findViewById(R.id.mAuto).isSelected());
    assertEquals(1, vm().protocolIndex);
  }

  @Test public void anUpdateInTheConfigShowsTheUpdateDialog() {
    // The config is fetched once a process: this test fetches it as a new process would.
    GlobalConfigManager.Companion.setConfig(null);
    GlobalConfigManager.Companion.getInstance().requestGlobalConfig();
    // getInt's default of 1 keeps a missing key from matching; the check passes only once the
    // fetched config has stored version 100.
    assertTrue(run(() -> PrefsStore.getInstance().prefs.getInt("SP_UPDATE_VERSION", 1) == 100, 10000));
    start();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
    assertEquals("Update available", ((TextView) dialog.findViewById(R.id.mUpdateTitle)).getText().toString());
    dialog.findViewById(R.id.ok).performClick();
    // The store link intent has no component, so started() lists it by its URI.
    assertEquals(Arrays.asList("https://play.google.com/store/apps/details?id=com.free.fastvpnpro"), started());
  }

  /** A forced update's cancel leaves the app. */
  @Test public void aForcedUpdatesCancelLeaves() {
    // Written before start(), so MainActivity finds a pending update in its preferences when it is
    // created.
    PrefsStore.getInstance().prefs.edit().putInt("SP_UPDATE_VERSION", 100).putInt("SP_UPDATE_TYPE", 1).commit();
    start();
    Dialog forced = ShadowDialog.getLatestDialog();
    assertTrue(forced instanceof UpdateDialog && forced.isShowing());
    forced.findViewById(R.id.cancel).performClick();
    // Cancel finishes the activity but leaves the dialog showing.
    assertTrue(forced.isShowing() && main.isFinishing());
  }

  /** CN location first, then no network, then a list request that failed, then a list not there yet. */
  @Test public void theConnectTapChecksComeInOrder() {
    start();
    ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
    VpsManager list = VpsManager.Companion.getInstance();
    NetworkInfo network = cm.getActiveNetworkInfo();
    // The CN flag and the missing network both hold for the first tap, so the AttentionDialog
    // shows that the CN check runs before the network check.
    PrefsStore.getInstance().prefs.edit().putBoolean("SP_LOCATION_IS_CN", true).commit();
    shadowOf(cm).setActiveNetworkInfo(null);
    tap(R.id.mConnectBg);
    assertTrue(ShadowDialog.getLatestDialog() instanceof AttentionDialog);
    ShadowDialog.getLatestDialog().findViewById(R.id.mCommit).performClick();
    // The commit button finishes the main screen; the taps below still go to the views of that
    // finishing activity.
    assertTrue(main.isFinishing());
    PrefsStore.getInstance().prefs.edit().putBoolean("SP_LOCATION_IS_CN", false).commit();
    String[] toasts = new String[3];
    List<VpsProxyFakeBean> groups = list.groupsLiveData.getValue();
    list.setLoading(false);
    // Each pass taps, waits 100 ms, records the latest toast, then changes the state for the next
    // pass. Pass 0 runs with no network; pass 1 runs with the network back and loading false; pass
    // 2 runs with loading true and no groups.
    for (int i = 0; i < 3; i++) {
      tap(R.id.mConnectBg);
      run(() -> false, 100);
      toasts[i] = ShadowToast.getTextOfLatestToast();
      if (i == 0) {
        shadowOf(cm).setActiveNetworkInfo(network);
      } else {
        list.setLoading(true);
        list.groupsLiveData.setValue(null);
      }
    }
    assertEquals(Arrays.asList(main.getString(R.string.toast_network_is_poor),
        main.getString(R.string.toast_vps_request_fail), main.getString(R.string.toast_vps_is_requesting)),
        Arrays.asList(toasts));
    run(() -> false, 1000);
    // None of the taps started a VPN controller.
    assertNull(VpnStatusService.controller);
    // Puts back the list taken before the loop, since the VpsManager instance outlives the test.
    list.groupsLiveData.setValue(groups);
  }

  @Test public void theSessionTimeLimitDisconnects() {
    start();
    // With a limit of 0, the test expects CONNECTED to appear in seen and NOT_CONNECTED to be the
    // current state soon after.
    PrefsStore.getInstance().prefs.edit().putInt("SP_VPN_LIMIT_TIME", 0).commit();
    tap(R.id.mConnectBg);
    assertTrue(run(() -> seen.contains(ConnectionState.CONNECTED)
        && VpnStatusManager.getInstance().state == ConnectionState.NOT_CONNECTED, 15000));
    assertTrue(shows(R.string.main_not_connect, 5000));
  }

  @Test public void theDailyTrafficCapDisconnectsANonVipUserOnly() {
    start();
    connect();
    // cap << 20 multiplies by 1,048,576: with the default of 10240 the used flow becomes
    // 10,737,418,240.
    long cap = PrefsStore.getInstance().prefs.getInt("SP_VPN_LIMIT_EVERY_DAY", 10240);
    PrefsStore.getInstance().prefs.edit().putLong("SP_USED_VPN_FLOW", cap << 20).putBoolean("SP_IS_VIP", true).commit();
    int[] ticks = {0};
    // Counts traffic updates, so the state check below runs only after at least one update arrived
    // while the user was VIP.
    VpnStatusManager.getInstance().trafficListeners.add((rx, tx, rxRate, txRate) -> ticks[0]++);
    assertTrue(run(() -> ticks[0] > 0, 10000));
    assertEquals(ConnectionState.CONNECTED, VpnStatusManager.getInstance().state);
    // Only the VIP flag changes here; the same used flow must now end the connection.
    PrefsStore.getInstance().prefs.edit().putBoolean("SP_IS_VIP", false).commit();
    assertTrue(shows(R.string.main_not_connect, 10000));
    assertEquals(ConnectionState.NOT_CONNECTED, VpnStatusManager.getInstance().state);
  }

  @Test public void aTapWhileConnectingCancels() {
    start();
    // Taps the connect animation from inside the observer as soon as CONNECTING arrives;
    // observe(main, ...) ties the observer to the activity's lifecycle.
    vm().connectState.observe(main, s -> {
      if (s == ConnectionState.CONNECTING) {
        tap(R.id.mLottieAnim);
      }
    });
    started();
    tap(R.id.mConnectBg);
    assertTrue(run(() -> seen.contains(ConnectionState.CONNECTING)
        && VpnStatusManager.getInstance().state == ConnectionState.NOT_CONNECTED, 10000));
    // Waits 2.5 s more, so a late CONNECTED or a late report start would show in the checks below.
    run(() -> false, 2500);
    assertEquals(main.getString(R.string.main_not_connect), text());
    assertFalse(seen.contains(ConnectionState.CONNECTED));
    assertTrue(started().isEmpty());
  }
}
