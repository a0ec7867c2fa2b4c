/*
 * Drives the billing screens against the store client the App starts, so each test waits in
 * @Before until BillingManager reports ready. The helpers read a TextView's text, the stored VIP
 * flag, and wait for a toast showing a given string resource. The tests cover the billing screen's
 * prices and close button, the guide's trial price and a purchase the user cancels, and a full
 * purchase. The purchase test starts from the server list, makes the user VIP, and checks the
 * account's end date, the opened paid servers and the missing main-screen ad.
 */
package com.free.fastvpnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.library_base.bean.VpsProxyBean;
import com.common.library_base.bean.VpsProxyFakeBean;
import com.free.fastvpnpro.ui.activity.BillingGuideActivity;
import com.free.fastvpnpro.ui.activity.JaldeNexActivity;
import com.free.fastvpnpro.ui.activity.MainActivity;
import com.free.fastvpnpro.ui.activity.setting.AccountActivity;
import com.free.fastvpnpro.ui.activity.setting.BillingActivity;

import java.text.SimpleDateFormat;
import java.time.Year;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.billing.BillingManager;
import utils.storage.PrefsStore;

/** The billing jobs as a user meets them: prices, subscribing, VIP after a purchase. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
  @BeforeClass public static void server() {
    TestSupport.server();
  }

  /** The screens query their prices once the store client the App started is ready. */
  @Before public void prefs() {
    TestSupport.freshPrefs();
    // Fails setup if the store client is not ready within 5 s.
    assertTrue(TestSupport.await(() -> BillingManager.isReady, 5000));
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  static boolean vip() {
    return PrefsStore.getInstance().prefs.getBoolean("SP_IS_VIP", false);
  }

  static boolean toast(Activity activity, int res) {
    // Polls the latest toast for up to 3 s and returns false on timeout, leaving the assertion to
    // the caller.
    return TestSupport.await(() -> activity.getString(res).equals(ShadowToast.getTextOfLatestToast()), 3000);
  }

  @Test public void billingScreenShowsPricesAndSavingAndClosing() {
    BillingActivity screen = TestSupport.open(BillingActivity.class, null).get();
    // Prices arrive asynchronously, so the test waits for the saving text first; it matches the
    // prices below, since 12 × $7.99 = $95.88 and $23.99 is about 25% of that.
    assertTrue(TestSupport.await(() -> text(screen, R.id.mSaveTxt).equals("SAVE 75%"), 5000));
    assertEquals("$7.99/month", text(screen, R.id.mMonthPrice));
    assertEquals("$23.99/year", text(screen, R.id.mYearPrice));
    assertEquals("3-day free trial.Then $23.99/year", text(screen, R.id.mTxtYearToast));
    screen.findViewById(R.id.mClose).performClick();
    assertTrue(screen.isFinishing());
    // Closing finishes the screen without starting another one.
    assertNull(shadowOf(screen).getNextStartedActivity());
  }

  @Test public void guideShowsTheTrialPriceAndAnUnpaidTryStaysFree() {
    BillingGuideActivity guide = TestSupport.open(BillingGuideActivity.class, null).get();
    String expected = guide.getString(R.string.billing_guide_billed_monthly_after_free_trial, "$7.99");
    assertTrue(TestSupport.await(() -> text(guide, R.id.mPriceToast).equals(expected), 5000));
    // The read defaults to true, so false here shows that opening the guide stored it.
    assertFalse(PrefsStore.getInstance().prefs.getBoolean("SP_IS_SHOW_BILLING_GUIDE", true));

    // No purchase is queued, so the try ends with the user-canceled toast and the user stays free.
    guide.findViewById(R.id.mBtnTryPremium).performClick();
    assertTrue(toast(guide, R.string.item_user_canceled));
    assertFalse(vip());
    guide.findViewById(R.id.mClose).performClick();
    assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
  }

  @Test public void aPurchaseOpensPaidServersDropsAdsAndShowsTheEndDate() {
    JaldeNexActivity list = TestSupport.open(JaldeNexActivity.class, null).get();
    BaseQuickAdapter<?, ?> groups = (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.mVpsRecycler)).getAdapter();
    assertTrue(TestSupport.await(() -> groups.getData().size() > 0, 10000));
    int paid = 0;
    // Walks the groups to the first paid one; if every group were free, the index would run past
    // the list and get would throw.
    while (((VpsProxyFakeBean) groups.getData().get(paid)).isFree()) {
      paid++;
    }
    // A free user's click on a paid group opens the billing screen.
    list.onServerClick(groups, 0, paid);
    BillingActivity screen = (BillingActivity) TestSupport.next(list, 2000);
    assertTrue(TestSupport.await(() -> text(screen, R.id.mYearPrice).length() > 0, 5000));

    // Queues the yearly product's purchase before the tap, so the yearly button's flow finds it.
    Purchase purchase = BillingClient.putPurchaseForTest("1_years_notry");
    screen.findViewById(R.id.mSubYear).performClick();
    assertTrue(toast(screen, R.string.subscribe_success));
    assertTrue(vip());
    assertTrue(BillingManager.billingClient.queryPurchases("subs").getPurchasesList().get(0).isAcknowledged());

    AccountActivity account = TestSupport.open(AccountActivity.class, null).get();
    // The expected end is one year after the purchase time, e.g. 365 × 86,400,000 ms =
    // 31,536,000,000 ms, in the current year's day count and the default time zone.
    long days = Year.now().isLeap() ? 366 : 365;
    String end = new SimpleDateFormat("MM,dd,yyyy").format(purchase.getPurchaseTime() + days * 86400000L);
    assertEquals(end, text(account, R.id.mTxtVipTime));
    assertEquals(account.getString(R.string.account_premium), text(account, R.id.mTxtVipStatus));

    // Resets the list's last-click time so the second click on the same group is handled as a new
    // one.
    list.setLastClickTime(0);
    list.onServerClick(groups, 0, paid);
    VpsProxyBean server = ((VpsProxyFakeBean) groups.getData().get(paid)).getServerList().get(0);
    // As VIP, the paid group's first server gets selected, and any screen started is not the
    // billing screen.
    assertTrue(TestSupport.await(server::isSelect, 3000));
    Intent started = shadowOf(list).getNextStartedActivity();
    assertTrue(started == null || !started.getComponent().getClassName().equals(BillingActivity.class.getName()));

    MainActivity main = TestSupport.open(MainActivity.class, null).get();
    ViewGroup ad = main.findViewById(R.id.adSmallFrameLy);
    // For 3 s no ad view may be added to the frame, and the frame stays gone.
    assertFalse(TestSupport.await(() -> ad.getChildCount() > 0, 3000));
    assertEquals(View.GONE, ad.getVisibility());
  }
}
