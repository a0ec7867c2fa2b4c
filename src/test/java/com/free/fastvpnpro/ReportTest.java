/*
 * Checks the report screen shown after a connection attempt. The stored SP_IS_OPEN_VPN flag picks
 * the connected or error look, and the screen shows the selected group's country, selected server
 * and flag. group builds server groups with chosen selections, and rate taps a star on the rating
 * bar by two touch events and returns the intent the rating started. A 4-star rating opens the
 * store page, while a 3-star rating opens a mail chooser and records that the bar was used.
 * Recreating the screen must not start the store again.
 */
package com.free.fastvpnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.library_base.bean.BaseServer;
import com.common.library_base.bean.VpsProxyBean;
import com.common.library_base.bean.VpsProxyFakeBean;
import com.free.fastvpnpro.ui.activity.ReportActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.manager.VpsManager;
import utils.storage.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
  @BeforeClass public static void server() {
    TestSupport.server();
  }

  @Before public void prefs() {
    TestSupport.freshPrefs();
  }

  private static ActivityController<ReportActivity> report(boolean connected) {
    // The flag is stored before opening because the screen reads it when it starts.
    PrefsStore.getInstance().openEditor().putBoolean("SP_IS_OPEN_VPN", connected).apply();
    return TestSupport.open(ReportActivity.class, null);
  }

  /** A server group: its country, whether it is selected, then each server's name and selection. */
  private static VpsProxyFakeBean group(String country, boolean selected, Object... servers) {
    VpsProxyFakeBean group = new VpsProxyFakeBean();
    group.setCountry(country);
    group.setSelect(selected);
    // The varargs come in pairs of name and selection, read two at a time; an odd count would make
    // the last pair read past the array.
    for (int i = 0; i < servers.length; i += 2) {
      VpsProxyBean server = new VpsProxyBean();
      // The country doubles as id and code, and the shown country is country + " name", e.g. "DE
      // name"; the server's name is what the screen shows as its area.
      server.setServer(new BaseServer(country, country + " name", country, (String) servers[i],
          "127.0.0.1", 0, "", "", 0));
      server.setSelect((Boolean) servers[i + 1]);
      group.getServerList().add(server);
    }
    return group;
  }

  /** Taps the given star, as a user rates; returns what the rating opened. */
  private static Intent rate(Activity report, int stars) {
    RatingBar bar = report.findViewById(R.id.mScoreRating);
    // The bar is laid out 500 px wide, and the touch lands at x = stars × 100 − 20, e.g. 4 stars
    // gives 380, 20 px inside the end of the fourth 100-px span, at mid-height y 50.
    bar.layout(0, 0, 500, 100);
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, stars * 100 - 20, 50, 0));
    }
    // After a rating, the evaluate section is hidden.
    assertEquals(View.GONE, report.findViewById(R.id.evaluate).getVisibility());
    return shadowOf(report).getNextStartedActivity();
  }

  @Test public void connectedReportShowsResultAndFlagAndAGoodRatingOpensTheStore() {
    // Once the app's own start requests are over, the selection is this test's: the second
    // server of the second group.
    TestSupport.startupEnded();
    // Replaces the groups after start-up so the selected group is DE and its selected server is
    // Frankfurt.
    VpsManager.Companion.getInstance().groupsLiveData.setValue(new ArrayList<>(Arrays.asList(
        group("US", false, "New York", false), group("DE", true, "Berlin", false, "Frankfurt", true))));
    ActivityController<ReportActivity> screen = report(true);
    Activity report = screen.get();
    assertEquals(View.VISIBLE, report.findViewById(R.id.mTip).getVisibility());
    assertEquals(R.drawable.ic_selected_round,
        shadowOf(((ImageView) report.findViewById(R.id.connectResult)).getDrawable()).getCreatedFromResId());
    TextView area = report.findViewById(R.id.mArea);
    assertTrue(TestSupport.await(() -> area.getText().toString().equals("Frankfurt"), 3000));
    assertEquals("DE name", ((TextView) report.findViewById(R.id.mCountry)).getText().toString());
    assertNotNull(((BitmapDrawable) ((ImageView) report.findViewById(R.id.mFlag)).getDrawable()).getBitmap());
    assertEquals("https://play.google.com/store/apps/details?id=com.free.fastvpnpro",
        rate(report, 4).getDataString());
    // Turning the screen opens nothing: its restored rating is not the user's, nor is it a return
    // from the background.
    assertNull(shadowOf(screen.recreate().get()).getNextStartedActivity());
  }

  @Test public void disconnectedReportShowsTheErrorAndALowRatingAsksForMail() {
    Activity report = report(false).get();
    assertEquals(View.GONE, report.findViewById(R.id.mTip).getVisibility());
    assertEquals(R.drawable.ic_error_round,
        shadowOf(((ImageView) report.findViewById(R.id.connectResult)).getDrawable()).getCreatedFromResId());
    // A low rating starts a chooser whose wrapped intent, under EXTRA_INTENT, is the mail intent.
    Intent mail = rate(report, 3).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("mailto:support@feedback.example", mail.getDataString());
    assertTrue(PrefsStore.getInstance().prefs.getBoolean("SP_IS_CLICK_RATING_BAR", false));
  }
}
