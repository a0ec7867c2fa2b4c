package com.free.fastvpnpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.free.fastvpnpro.R;
import com.free.fastvpnpro.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The location screen shows the stand-in's answer for this machine (127.0.0.1: Ashburn, US). */
@RunWith(RobolectricTestRunner.class)
public class LocationScreenTest {
  private static final String GEO = "geo.example ";

  @BeforeClass public static void server() {
    TestSupport.server();
  }

  @Before public void prefs() {
    TestSupport.freshPrefs();
  }

  /** Lets the App's start-up requests end within the test: a LiveData post left queued at its end would be lost. */
  @After public void settle() {
    TestSupport.startupEnded();
  }

  @Test public void showsTheLocationAnswerThenRefreshesAndGoesBack() {
    LocationActivity screen = TestSupport.open(LocationActivity.class, null).get();
    assertTrue(TestSupport.await(() -> "127.0.0.1".contentEquals(text(screen, R.id.mTxtIp)), 10000));
    assertEquals("Ashburn", text(screen, R.id.city));
    assertEquals("Virginia", text(screen, R.id.region));
    assertEquals("US", text(screen, R.id.country));
    assertEquals("39.0438", text(screen, R.id.mLatTxt));
    assertEquals("-77.4874", text(screen, R.id.mLngTxt));
    assertNotNull(((ImageView) screen.findViewById(R.id.mFlag)).getDrawable());
    assertTrue(TestSupport.await(() -> String.valueOf(shadowOf(screen.getWebView()).getLastLoadedUrl())
        .endsWith("center=39.0438,-77.4874"), 2000));

    settle();
    // Refresh: the spinner shows until the new answer arrives (a tap while it spins is ignored).
    LottieAnimationView spinner = screen.findViewById(R.id.mLoadingAnim);
    assertTrue(TestSupport.await(() -> !spinner.isAnimating(), 5000));
    long asked = requests(GEO);
    // Robolectric runs animation frames at once when the looper idles, which would end the looping
    // spinner (two rounds there) before the answer arrives: paused, frames follow the clock.
    ShadowChoreographer.setPaused(true);
    screen.findViewById(R.id.mRefresh).performClick();
    assertEquals(View.VISIBLE, spinner.getVisibility());
    assertTrue(TestSupport.await(() -> requests(GEO) > asked && spinner.getVisibility() == View.GONE, 10000));

    screen.findViewById(R.id.mBack).performClick();
    assertTrue(TestSupport.await(screen::isFinishing, 5000));
  }

  private static String text(LocationActivity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  private static long requests(String prefix) {
    return TestSupport.server().received().stream().filter(r -> r.startsWith(prefix)).count();
  }
}
