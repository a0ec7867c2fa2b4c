/*
 * Follows the routing at launch: privacy screen on a first run, then splash, billing guide and
 * main, or straight to main on later runs. It also covers a relaunch after the user backs out of
 * main, the screen navigateNext chooses, and the splash shown on return from the background. Prefs
 * are reset before each test, and laterRun writes the prefs of a user who has agreed, seen the
 * guide and has a given subscription deadline. afterSplash hides whether the start ad showed by
 * skipping it when it does.
 */
package com.free.fastvpnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.free.fastvpnpro.ui.activity.BillingGuideActivity;
import com.free.fastvpnpro.ui.activity.FullScreenAdActivity;
import com.free.fastvpnpro.ui.activity.MainActivity;
import com.free.fastvpnpro.ui.activity.SplashActivity;
import com.free.fastvpnpro.ui.activity.setting.BillingActivity;
import com.free.fastvpnpro.ui.activity.setting.PrivacyActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.viewmodel.MainViewModel;
import utils.storage.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  @BeforeClass public static void server() {
    TestSupport.server();
  }

  @Before public void prefs() {
    TestSupport.freshPrefs();
  }

  /**
   * Opens the splash with no intent extras and returns the activity.
   */
  private static Activity launch() {
    return TestSupport.open(SplashActivity.class, null).get();
  }

  /** The screen after the splash, past the start ad (if it shows) by its skip button. */
  private static Activity afterSplash(Activity splash) {
    // Waits up to 10 s for the next started screen; if it is the full-screen ad, taps its skip
    // button and returns the screen after that instead.
    Activity next = TestSupport.next(splash, 10000);
    if (next instanceof FullScreenAdActivity) {
      Activity ad = next;
      // Waits until the ad's layout holds the skip button, since clicking a missing view would
      // throw.
      assertTrue(TestSupport.await(() -> ad.findViewById(R.id.mFullSkip) != null, 2000));
      ad.findViewById(R.id.mFullSkip).performClick();
      next = TestSupport.next(ad, 2000);
    }
    return next;
  }

  /**
   * The deadline goes into SP_SUBSCRIPTION_INTERVAL_TIMEMILLIS: the tests pass -1, which leads to
   * main, and 1, which makes navigateNext open the billing nag.
   */
  private static void laterRun(long subscriptionDeadline) {
    PrefsStore.getInstance().openEditor().putBoolean("SP_IS_AGREE_PRIVACY_POLICY", true)
        .putBoolean("SP_IS_SHOW_BILLING_GUIDE", false)
        .putLong("SP_SUBSCRIPTION_INTERVAL_TIMEMILLIS", subscriptionDeadline).apply();
  }

  @Test public void firstRunGoesFromPrivacyThroughSplashAndGuideToMain() {
    Activity privacy = TestSupport.next(launch(), 2000);
    assertEquals(PrivacyActivity.class, privacy.getClass());
    // Agreeing goes on to the splash; closing instead finishes the privacy screen.
    privacy.findViewById(R.id.mAgreeBtn).performClick();
    Activity splash = TestSupport.next(privacy, 2000);
    assertEquals(SplashActivity.class, splash.getClass());
    Activity guide = afterSplash(splash);
    assertEquals(BillingGuideActivity.class, guide.getClass());
    guide.findViewById(R.id.mClose).performClick();
    assertEquals(MainActivity.class, TestSupport.next(guide, 2000).getClass());
  }

  @Test public void closingPrivacyLeavesTheApp() {
    Activity privacy = TestSupport.next(launch(), 2000);
    privacy.findViewById(R.id.mCloseImg).performClick();
    assertTrue(privacy.isFinishing());
  }

  @Test public void laterRunGoesFromSplashToMainAfterTheAnimation() {
    laterRun(-1);
    // Reads the main-thread uptime clock so the time spent reaching main can be checked.
    long start = SystemClock.uptimeMillis();
    Activity main = afterSplash(launch());
    assertEquals(MainActivity.class, main.getClass());
    // The logo animation runs at least the one second left once the start ad is ready.
    assertTrue(SystemClock.uptimeMillis() - start >= 1000);
  }

  /** A launch after the user closed the app (its process lives on) is no return: one splash. */
  @Test public void aLaunchAfterClosingTheAppOpensOneSplash() {
    laterRun(-1);
    ActivityController<MainActivity> main = TestSupport.open(MainActivity.class, null);
    // Back then pause and stop is the user closing the app while its process stays.
    main.get().onBackPressed();
    main.pause().stop();
    Activity splash = launch();
    // Pops every queued start intent until none is left, so a second splash anywhere in the queue
    // fails.
    for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
      assertNotEquals(SplashActivity.class.getName(), i.getComponent().getClassName());
    }
  }

  /** The screen navigateNext opens from a splash of a user who has agreed. */
  private static Intent navigateNext() {
    // The splash is only created, not started, and navigateNext is called by hand; the next queued
    // start intent is returned.
    PrefsStore.getInstance().openEditor().putBoolean("SP_IS_AGREE_PRIVACY_POLICY", true).apply();
    SplashActivity splash = TestSupport.build(SplashActivity.class, null).create().get();
    splash.navigateNext();
    return shadowOf(splash).getNextStartedActivity();
  }

  @Test public void navigateNextOpensTheGuideFirstThenTheDueBillingNag() {
    // With fresh prefs the guide comes first; after laterRun(1) the billing screen opens, told to
    // return to main.
    assertEquals(BillingGuideActivity.class.getName(), navigateNext().getComponent().getClassName());
    laterRun(1);
    Intent billing = navigateNext();
    assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
    assertTrue(billing.getBooleanExtra("EXTRA_RETURN_MAIN", false));
  }

  @Test public void backgroundAndBackShowsSplash() {
    laterRun(-1);
    // inBackground lives on MainViewModel's companion, so it is set false here rather than trusted
    // from an earlier test.
    MainViewModel.Companion.setInBackground(false);
    ActivityController<MainActivity> main = TestSupport.open(MainActivity.class, null);
    // Stopping main marks the app as in the background; restarting and resuming it then starts the
    // splash.
    main.pause().stop();
    assertTrue(MainViewModel.Companion.getInBackground());
    main.restart().start().resume();
    Intent next = shadowOf(main.get()).getNextStartedActivity();
    assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
  }
}
