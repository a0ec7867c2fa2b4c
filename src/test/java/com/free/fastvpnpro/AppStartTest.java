package com.free.fastvpnpro;

import static org.junit.Assert.assertEquals;

import com.free.fastvpnpro.ui.activity.SplashActivity;
import com.free.fastvpnpro.ui.activity.setting.PrivacyActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  @BeforeClass public static void server() {
    TestSupport.server();
  }

  @Before public void prefs() {
    TestSupport.freshPrefs();
  }

  @Test public void firstRunOpensPrivacyFromTheLauncher() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertEquals(PrivacyActivity.class, TestSupport.next(splash, 2000).getClass());
  }
}
