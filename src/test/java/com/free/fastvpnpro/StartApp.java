package com.free.fastvpnpro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.fastvpnpro.ui.activity.SplashActivity;

import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as a user opens it: App and the launcher activity run in Robolectric against
 * the stand-in API server; each screen the app opens on its own is followed. Prints the screen
 * that shows with its visible texts and saves its picture to target/screen.png. Run it with the
 * README's start command (it is not a test: its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
  @BeforeClass public static void server() {
    TestSupport.server();
  }

  @Test public void start() throws Exception {
    Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // Follows each screen the app opens by itself, until none opens for 5 seconds.
    for (Activity next; (next = TestSupport.next(screen, 5000)) != null; ) {
      screen = next;
    }
    System.out.println("Screen: " + screen.getClass().getSimpleName());
    View root = screen.getWindow().getDecorView();
    printTexts(root);
    Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(picture));
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Picture: target/screen.png");
  }

  private static void printTexts(View view) {
    if (!view.isShown()) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
