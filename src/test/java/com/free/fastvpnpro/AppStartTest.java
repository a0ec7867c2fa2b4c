package com.free.fastvpnpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.free.fastvpnpro.ui.activity.SplashActivity;
import com.free.fastvpnpro.ui.activity.setting.PrivacyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  @BeforeClass public static void server() throws Exception {
    System.setProperty("api.server", new ApiServer(0).start().getUrl());
  }

  @Test public void firstRunOpensPrivacy() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
  }
}
