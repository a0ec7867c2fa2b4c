/*
 * Checks that each settings row opens the expected screen or intent, that the about screen shows
 * the version, and that a FAQ entry folds and unfolds. tap clicks a view and returns the next
 * start intent the activity queued. screen reads the class name that intent targets. The FAQ test
 * lays out its list so the rows exist as child views before reading them.
 */
package com.free.fastvpnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.free.fastvpnpro.ui.activity.FaqActivity;
import com.free.fastvpnpro.ui.activity.setting.AboutUsActivity;
import com.free.fastvpnpro.ui.activity.setting.AccountActivity;
import com.free.fastvpnpro.ui.activity.setting.BillingActivity;
import com.free.fastvpnpro.ui.activity.setting.SelectProxyAppsActivity;
import com.free.fastvpnpro.ui.activity.setting.SettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
  @BeforeClass public static void server() {
    TestSupport.server();
  }

  @Before public void prefs() {
    TestSupport.freshPrefs();
  }

  /**
   * Returns null when the click started nothing.
   */
  private static Intent tap(Activity activity, int id) {
    activity.findViewById(id).performClick();
    return shadowOf(activity).getNextStartedActivity();
  }

  private static String screen(Intent intent) {
    return intent.getComponent().getClassName();
  }

  @Test public void eachSettingsRowOpensItsScreenOrIntent() {
    Activity setting = TestSupport.open(SettingActivity.class, null).get();
    // Account, upgrade, proxy-apps and about rows each open their screen by an explicit component.
    assertEquals(AccountActivity.class.getName(), screen(tap(setting, R.id.mMyCountTxt)));
    assertEquals(BillingActivity.class.getName(), screen(tap(setting, R.id.mUpgradeTxt)));
    assertEquals(SelectProxyAppsActivity.class.getName(), screen(tap(setting, R.id.mProxyAppsTxt)));
    assertEquals(AboutUsActivity.class.getName(), screen(tap(setting, R.id.mAboutTxt)));
    // Feedback and share open choosers, so the real intent is read from EXTRA_INTENT.
    Intent mail = tap(setting, R.id.mFeedbackTxt).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("mailto:feedback@contact.example", mail.getDataString());
    Intent share = tap(setting, R.id.mTellFriendTxt).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("https://play.google.com/store/apps/details?id=com.free.fastvpnpro",
        share.getStringExtra(Intent.EXTRA_TEXT));
    // The privacy row opens the policy page as a data URI rather than a screen.
    assertEquals("https://www.policy-host.example/privacy.html",
        tap(setting, R.id.mPrivacyTxt).getDataString());
    // The close row's started intent, if any, is ignored; only the finish is checked.
    tap(setting, R.id.mCloseImg);
    assertTrue(setting.isFinishing());
  }

  @Test public void aboutShowsTheVersion() {
    Activity about = TestSupport.open(AboutUsActivity.class, null).get();
    assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.mVersion)).getText().toString());
  }

  @Test public void faqShowsFiveEntriesAndTogglesOne() {
    Activity faq = TestSupport.open(FaqActivity.class, null).get();
    RecyclerView list = faq.findViewById(R.id.mRecyclerFaq);
    // Waits for all five entries before laying the list out, so the second row exists.
    assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == 5, 3000));
    list.measure(0, 0);
    // Rows become child views only after layout; 5000 px is tall enough for all five.
    list.layout(0, 0, 1000, 5000);
    View row = list.getChildAt(1);
    assertEquals(faq.getString(R.string.faq_title_1),
        ((TextView) row.findViewById(R.id.mFaqTitle)).getText().toString());
    View answer = row.findViewById(R.id.faqContent);
    // The answer starts visible; the first tap hides it and the second shows it again, each await
    // just giving the change time before the assert.
    row.findViewById(R.id.mFaqTitleBar).performClick();
    TestSupport.await(() -> answer.getVisibility() == View.GONE, 1000);
    assertEquals(View.GONE, answer.getVisibility());
    row.findViewById(R.id.mFaqTitleBar).performClick();
    TestSupport.await(() -> answer.getVisibility() == View.VISIBLE, 1000);
    assertEquals(View.VISIBLE, answer.getVisibility());
  }
}
