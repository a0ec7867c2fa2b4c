/*
 * Opens JaldeNexActivity once the App's start-up requests have ended, and checks the groups it
 * lists, free and paid picks, the reconnect dialog, refresh, and the fallback from servers-a to
 * servers-b to servers-c that the ApiServer can fail and restore by host. The test registers
 * itself on EventBus in setUp and records each VpnEnabled value in enabled, so the effect of a
 * pick is read from that list. row() and unfold() find a group by name in the adapter data, scroll
 * it into view and wait for its view holder, because RecyclerView binds only rows it has laid out.
 * tearDown restores all three hosts.
 */
package com.free.fastvpnpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.library_base.bean.VpsProxyFakeBean;
import com.free.fastvpnpro.R;
import com.free.fastvpnpro.TestSupport;
import com.free.fastvpnpro.ui.activity.setting.BillingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import app.manager.VpsManager;
import app.ui.dialog.NetworkPoorDialog;
import app.ui.dialog.ReconnectDialog;
import app.vpn.status.VpnEnabled;
import utils.storage.PrefsStore;

/** The server list screen against the stand-in server (servers-a, -b and -c answer different lists). */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
  private static ApiServer server;
  /**
   * Holds each VpnEnabled value posted while the test is registered. It is a copy-on-write list
   * because EventBus delivers on the posting thread by default, which need not be the test's
   * thread.
   */
  private final List<Boolean> enabled = new CopyOnWriteArrayList<>();
  /**
   * Time of the last refresh tap; it starts at 0, so the first refresh waits only for the previous
   * refresh to complete.
   */
  private long lastTap;

  @BeforeClass public static void server() {
    server = TestSupport.server();
  }

  @Before public void setUp() {
    TestSupport.freshPrefs();
    EventBus.getDefault().register(this);
  }

  /** Lets the App's start-up requests end within the test: a LiveData post left queued at its end would be lost. */
  @After public void tearDown() {
    TestSupport.startupEnded();
    EventBus.getDefault().unregister(this);
    // Restoring every host after each test keeps a host failed by one test from carrying into the
    // next.
    for (String host : new String[] {"servers-a.example", "servers-b.example", "servers-c.example"}) {
      server.restoreHost(host);
    }
  }

  @Subscribe public void onEnabled(VpnEnabled event) {
    enabled.add(event.enabled);
  }

  @Test public void showsTheGroupsAndServersOfServersA() {
    JaldeNexActivity screen = open();
    // groups() sorts the names, so the order of the list is not asserted.
    assertEquals("[Germany, Japan Pro, Singapore Pro, United Kingdom, United States, United States Pro]",
        groups(screen).toString());
    // The servers' loopback addresses answer the device's ping: a measured time, not the 1000 ms fallback.
    assertTrue(adapter(screen).getData().stream().allMatch(g -> ((VpsProxyFakeBean) g).getPing() < 1000));
    // Each group's divider spans the list's width.
    RecyclerView list = screen.findViewById(R.id.mVpsRecycler);
    List<Float> dividers = new ArrayList<>();
    // A Canvas subclass that records the width of each rect the first item decoration draws,
    // instead of painting it.
    list.getItemDecorationAt(0).onDraw(new Canvas() {
      @Override public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        dividers.add(right - left);
      }
    }, list, new RecyclerView.State());
    // At least one divider must be drawn, each as wide as the list; w > 0 rules out a list that
    // was never laid out.
    assertTrue(!dividers.isEmpty() && dividers.stream().allMatch(w -> w == list.getWidth() && w > 0));
    RecyclerView servers = unfold(screen, "United States");
    assertEquals(2, servers.getChildCount());
    List<String> names = new ArrayList<>();
    for (int i = 0; i < 2; i++) {
      names.add(((TextView) servers.getChildAt(i).findViewById(R.id.mName)).getText().toString());
    }
    // Sorted, so the row order in the nested list does not matter.
    names.sort(null);
    assertEquals("[New York 1, New York 2]", names.toString());
  }

  @Test public void freePickSelectsTheServerAndGoesBack() {
    JaldeNexActivity screen = open();
    unfold(screen, "Germany").getChildAt(0).findViewById(R.id.mSelectImg).performClick();
    assertTrue(TestSupport.await(screen::isFinishing, 5000));
    // A free pick made while not connected posts VpnEnabled(false) exactly once.
    assertEquals(List.of(false), enabled);
    assertPicked("Germany");
  }

  /** A group's own select button: a paid group opens billing, a free one picks its first server. */
  @Test public void theGroupButtonPicksTheGroupsFirstServer() {
    JaldeNexActivity screen = open();
    // Singapore Pro is a paid group here, so the started intent must name BillingActivity.
    row(screen, "Singapore Pro").findViewById(R.id.mSelectImg).performClick();
    assertEquals(BillingActivity.class.getName(),
        shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    TestSupport.await(() -> false, 1100); // past the list's 1 s debounce
    row(screen, "Germany").findViewById(R.id.mSelectImg).performClick();
    assertTrue(TestSupport.await(screen::isFinishing, 5000));
    assertEquals(List.of(false), enabled);
    assertPicked("Germany");
  }

  @Test public void paidPickOpensBillingForANonVipUserAndBackLeaves() {
    JaldeNexActivity screen = open();
    unfold(screen, "Japan Pro").getChildAt(0).findViewById(R.id.mSelectImg).performClick();
    assertEquals(BillingActivity.class.getName(),
        shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    assertFalse(screen.isFinishing());
    screen.findViewById(R.id.mBack).performClick();
    assertTrue(TestSupport.await(screen::isFinishing, 5000));
    // Neither the billing start nor Back posts a VpnEnabled.
    assertTrue(enabled.isEmpty());
  }

  @Test public void whileConnectedAPickAsksFirstThenReconnects() {
    // Storing SP_IS_OPEN_VPN as true before the screen opens puts the list into its connected
    // state.
    PrefsStore.getInstance().openEditor().putBoolean("SP_IS_OPEN_VPN", true).apply();
    JaldeNexActivity screen = open();
    unfold(screen, "Germany").getChildAt(0).findViewById(R.id.mSelectImg).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof ReconnectDialog && dialog.isShowing());
    // Nothing is posted until the dialog is confirmed.
    assertTrue(enabled.isEmpty());
    dialog.findViewById(R.id.mDialogRightTxt).performClick();
    assertTrue(TestSupport.await(screen::isFinishing, 5000));
    assertEquals(List.of(true), enabled);
  }

  @Test public void refreshReloadsTheList() {
    JaldeNexActivity screen = open();
    long before = count("servers-a.example /fast");
    List<?> shown = adapter(screen).getData();
    refresh(screen);
    // A reload replaces the adapter's data list, so a new list object shows that the refresh has
    // been delivered.
    assertTrue(TestSupport.await(() -> adapter(screen).getData() != shown, 10000));
    // Exactly one more request must reach servers-a's /fast path.
    assertEquals(before + 1, count("servers-a.example /fast"));
  }

  @Test public void withServersADownTheListComesFromServersB() {
    JaldeNexActivity screen = open();
    server.failHost("servers-a.example");
    refresh(screen);
    // Netherlands is not among servers-a's groups, so its appearance shows that the list came from
    // servers-b.
    assertTrue(TestSupport.await(() -> groups(screen).contains("Netherlands"), 10000));
  }

  /** servers-c is the last fallback; with all three down the refresh fails into NetworkPoorDialog, whose OK retries. */
  @Test public void theLastFallbackAndTheFailureDialog() {
    JaldeNexActivity screen = open();
    server.failHost("servers-a.example");
    server.failHost("servers-b.example");
    refresh(screen);
    assertTrue(TestSupport.await(() -> groups(screen).contains("Canada Pro"), 10000));
    server.failHost("servers-c.example");
    refresh(screen);
    assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof NetworkPoorDialog, 10000));
    // The failed refresh keeps the servers-c list on screen.
    assertTrue(groups(screen).contains("Canada Pro"));
    // With servers-a back, the dialog's right button retries, and the list returns to servers-a's
    // groups.
    server.restoreHost("servers-a.example");
    ShadowDialog.getLatestDialog().findViewById(R.id.mDialogRightTxt).performClick();
    assertTrue(TestSupport.await(() -> groups(screen).contains("Singapore Pro"), 10000));
  }

  /** Taps refresh as a user would: once the last refresh has ended and past the button's 1 s debounce. */
  private void refresh(JaldeNexActivity screen) {
    // Both conditions are polled together, so a tap waits for a completed refresh and for 1.1 s
    // since the last tap.
    assertTrue(TestSupport.await(() -> VpsManager.Companion.getInstance().getRefreshResult().isCompleted()
        && System.currentTimeMillis() - lastTap > 1100, 10000));
    lastTap = System.currentTimeMillis();
    screen.findViewById(R.id.mRefresh).performClick();
  }

  /** Opens the screen once the App's start-up requests have ended (the app filter list comes last). */
  private JaldeNexActivity open() {
    assertTrue(TestSupport.startupEnded());
    return TestSupport.open(JaldeNexActivity.class, null).get();
  }

  /**
   * Each group is selected only if it has the given name, and its first server follows the same
   * rule; the group's name labels a failing check.
   */
  private static void assertPicked(String name) {
    for (VpsProxyFakeBean group : VpsManager.Companion.getInstance().groupsLiveData.getValue()) {
      boolean picked = group.getGroupName().equals(name);
      assertEquals(group.getGroupName(), picked, group.isSelect());
      assertEquals(picked, group.getServerList().get(0).isSelect());
    }
  }

  private static long count(String prefix) {
    return server.received().stream().filter(r -> r.startsWith(prefix)).count();
  }

  private static List<String> groups(JaldeNexActivity screen) {
    List<String> names = new ArrayList<>();
    for (Object group : adapter(screen).getData()) {
      names.add(((VpsProxyFakeBean) group).getGroupName());
    }
    names.sort(null);
    return names;
  }

  private static BaseQuickAdapter<?, ?> adapter(JaldeNexActivity screen) {
    return (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.mVpsRecycler)).getAdapter();
  }

  /** The named group's row, scrolled into view. */
  private static View row(JaldeNexActivity screen, String group) {
    // Polls the adapter data for up to 5 s until the group appears, scrolls to it, then waits for
    // its view holder, which exists only once layout has run on the looper.
    RecyclerView list = screen.findViewById(R.id.mVpsRecycler);
    int[] at = {-1};
    assertTrue(TestSupport.await(() -> (at[0] = position(screen, group)) >= 0, 5000));
    list.scrollToPosition(at[0]);
    RecyclerView.ViewHolder[] row = {null};
    assertTrue(TestSupport.await(() -> (row[0] = list.findViewHolderForAdapterPosition(at[0])) != null, 2000));
    return row[0].itemView;
  }

  /** Taps the fold indicator of the named group and returns its (laid out) server list. */
  private static RecyclerView unfold(JaldeNexActivity screen, String group) {
    // The nested list counts as unfolded once it is visible and has laid out at least one row.
    View row = row(screen, group);
    row.findViewById(R.id.mIndicator).performClick();
    RecyclerView servers = row.findViewById(R.id.mRecycler);
    assertTrue(TestSupport.await(() -> servers.getVisibility() == View.VISIBLE && servers.getChildCount() > 0, 2000));
    return servers;
  }

  /**
   * Returns -1 when no group has that name; row() keeps polling while it gets that value.
   */
  private static int position(JaldeNexActivity screen, String group) {
    List<?> data = adapter(screen).getData();
    for (int i = 0; i < data.size(); i++) {
      if (((VpsProxyFakeBean) data.get(i)).getGroupName().equals(group)) {
        return i;
      }
    }
    return -1;
  }
}
