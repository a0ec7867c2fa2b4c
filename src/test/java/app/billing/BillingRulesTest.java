/*
 * Exercises BillingManager, the purchase-restore task and MainViewModel2's paywall timer under
 * Robolectric, using the BillingClient's test hooks to seed or clear owned purchases. Each test
 * starts from fresh prefs and waits until BillingManager reports ready, because activatePlan, the
 * restore and startSubscription all write VIP state into the shared prefs that the assertions read
 * back. Restores run on the test thread by invoking the task's body directly.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.free.fastvpnpro.R;
import com.free.fastvpnpro.TestSupport;

import java.time.Year;

import kotlin.Unit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.viewmodel.MainViewModel2;
import utils.storage.PrefsStore;
import utils.storage.TimeUtils;

/** The rules the billing jobs rest on: plan end dates, restore, the paywall nag, store answers. */
@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {
  /**
   * Milliseconds in a day; plan lengths are checked as whole days times this.
   */
  static final long DAY = 86400000L;

  @BeforeClass public static void server() {
    TestSupport.server();
  }

  @Before public void prefs() {
    TestSupport.freshPrefs();
    // Fails here, not in a later step, if the billing client never connects.
    assertTrue(TestSupport.await(() -> BillingManager.isReady, 5000));
  }

  static SharedPreferences sp() {
    return PrefsStore.getInstance().prefs;
  }

  static void restore() {
    // Runs the restore body with no continuation; the tests read its prefs writes right after it
    // returns.
    new QueryPurchaseTask(BillingManager.Companion.getInstance(), null).invokeSuspend(Unit.INSTANCE);
  }

  @Test public void eachPlanEndsAfterItsMonthOrYearPlusTrialDays() {
    long start = 1_000_000_000_000L;
    // A year plan's length follows the current year: 366 days in a leap year, else 365.
    long year = Year.now().isLeap() ? 366 : 365;
    String[] skus = {"1_month_notry", "1_month_3try", "1_years_notry", "1_year_3try"};
    // A month is 30 days and a three-day trial adds 3, so 1_year_3try in a non-leap year ends at
    // start plus 368 days.
    long[] days = {30, 33, year, year + 3};
    for (int i = 0; i < skus.length; i++) {
      BillingManager.activatePlan(BillingManager.Companion.getInstance(), skus[i], start);
      assertEquals(skus[i], start + days[i] * DAY, sp().getLong("SP_END_VIP_TIME", -1));
    }
    // An unknown sku leaves the last stored end date untouched.
    BillingManager.activatePlan(BillingManager.Companion.getInstance(), "other", 0);
    assertEquals(start + (year + 3) * DAY, sp().getLong("SP_END_VIP_TIME", -1));
  }

  @Test public void restoreTurnsVipOnWhenOwnedOffWhenNoneAndLeavesItWithoutAnAnswer() {
    Purchase purchase = BillingClient.putPurchaseForTest("1_month_notry");
    // The restore the app runs at start.
    BillingManager.Companion.getInstance().init(RuntimeEnvironment.getApplication());
    // Dated from the purchase time, not from now.
    long end = purchase.getPurchaseTime() + 30 * DAY;
    assertTrue(TestSupport.await(() -> sp().getLong("SP_END_VIP_TIME", -1) == end, 3000));
    assertTrue(sp().getBoolean("SP_IS_VIP", false));

    // The connected client is saved and put back in finally so later steps and tests keep it.
    BillingClient client = BillingManager.billingClient;
    BillingClient.clearPurchasesForTest();
    // A client that has not connected answers without a list.
    BillingManager.billingClient = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
        .setListener((result, purchases) -> { }).build();
    try {
      restore();
    } finally {
      BillingManager.billingClient = client;
    }
    // Without a list the restore leaves SP_IS_VIP as it was.
    assertTrue(sp().getBoolean("SP_IS_VIP", false));

    // With the connected client and no purchases the list is empty, so VIP is turned off.
    restore();
    assertFalse(sp().getBoolean("SP_IS_VIP", false));
  }

  @Test public void theNagComesEveryIntervalOfDaysAndNeverForVip() {
    MainViewModel2 model = new MainViewModel2();
    String deadline = "SP_SUBSCRIPTION_INTERVAL_TIMEMILLIS";
    // Interval 0 disables the nag: the check answers false and writes -1 as the deadline.
    sp().edit().putInt("SP_CONFIG_SUBSCRIPTION_INTERVAL", 0).putLong(deadline, -1).commit();
    assertFalse(model.isSubscriptionExpired());
    assertEquals(-1, sp().getLong(deadline, 0));

    // With 3 days the first check sets the deadline to today's midnight plus 3 days and answers
    // false; a second check before it stays false.
    sp().edit().putInt("SP_CONFIG_SUBSCRIPTION_INTERVAL", 3).commit();
    assertFalse(model.isSubscriptionExpired());
    long next = TimeUtils.startOfDayMillis() + 3 * DAY;
    assertEquals(next, sp().getLong(deadline, 0));
    assertFalse(model.isSubscriptionExpired());

    // A deadline just past answers true and sets the deadline again to today's midnight plus 3
    // days.
    sp().edit().putLong(deadline, System.currentTimeMillis() - 1).commit();
    assertTrue(model.isSubscriptionExpired());
    assertEquals(next, sp().getLong(deadline, 0));

    // Even with interval 0, a past deadline answers true once, then the deadline becomes -1.
    sp().edit().putInt("SP_CONFIG_SUBSCRIPTION_INTERVAL", 0).putLong(deadline, 1).commit();
    assertTrue(model.isSubscriptionExpired());
    assertEquals(-1, sp().getLong(deadline, 0));

    // Once a restore finds a plan, a deadline long past no longer brings the nag.
    BillingClient.putPurchaseForTest("1_month_notry");
    restore();
    sp().edit().putLong(deadline, 1).commit();
    assertFalse(model.isSubscriptionExpired());
  }

  /** A product already bought and acknowledged is owned; one the store does not sell fails. */
  @Test public void storeAnswersShowTheirToasts() {
    Activity activity = TestSupport.open(Activity.class, null).get();
    BillingClient.putPurchaseForTest("1_month_notry");
    // The first launch on the seeded purchase gives the success toast, the second the
    // already-owned one.
    BillingManager.Companion.getInstance().startSubscription(activity, "1_month_notry");
    assertToast(activity, R.string.subscribe_success);
    ShadowToast.reset();
    BillingManager.Companion.getInstance().startSubscription(activity, "1_month_notry");
    assertToast(activity, R.string.item_already_owned);
    ShadowToast.reset();
    // VIP is cleared first so the assertion shows a failed purchase does not set it.
    sp().edit().putBoolean("SP_IS_VIP", false).commit();
    BillingManager.Companion.getInstance().startSubscription(activity, "1_week");
    assertToast(activity, R.string.subscribe_service_error);
    assertFalse(sp().getBoolean("SP_IS_VIP", false));
  }

  /**
   * Polls because showToast posts to the main looper; the failure message is the expected text.
   */
  static void assertToast(Activity activity, int res) {
    String text = activity.getString(res);
    assertTrue(text, TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 3000));
  }
}
