package com.free.fastvpnpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;
import com.android.billingclient.api.BillingClient;
import utils.storage.PrefsStore;

/**
 * Test support: the stand-in API server the app talks to (started once, before the first App is
 * created: call {@link #server()} from a {@code @BeforeClass}), and running the main looper while
 * the app's IO work goes on in real time.
 */
public final class TestSupport {
  private static ApiServer server;
  /**
   * LiveData.postValue deliveries not yet run: Robolectric empties the main looper between tests,
   * and a lost delivery stops that LiveData from posting again, so freshPrefs() posts them anew.
   */
  private static final Set<Runnable> posted = ConcurrentHashMap.newKeySet();
  /**
   * Screens built by tests. Robolectric never destroys them, so they would stay subscribed to the
   * app's LiveData and EventBus and react in later tests: freshPrefs() destroys them.
   */
  private static final List<ActivityController<?>> opened = new ArrayList<>();
  /** The app filter requests the stand-in server had answered when this test began. */
  private static long filterRequests;

  private TestSupport() {}

  public static synchronized ApiServer server() {
    if (server == null) {
      try {
        server = new ApiServer(0).start();
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      System.setProperty("api.server", server.getUrl());
      ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
        private final DefaultTaskExecutor executor = new DefaultTaskExecutor();

        @Override public void executeOnDiskIO(Runnable runnable) {
          executor.executeOnDiskIO(runnable);
        }

        @Override public boolean isMainThread() {
          return executor.isMainThread();
        }

        @Override public void postToMainThread(Runnable runnable) {
          posted.add(runnable);
          post(runnable);
        }
      });
    }
    return server;
  }

  /**
   * Drops the app's cached SharedPreferences: Robolectric gives each test new preferences, but
   * PrefsStore keeps the first ones it saw in a static cache. Call it in {@code @Before}. It first
   * destroys the screens that earlier tests built.
   */
  public static void freshPrefs() {
    List<ActivityController<?>> left = new ArrayList<>(opened);
    opened.clear();
    for (ActivityController<?> screen : left) {
      try {
        screen.close(); // from whatever state its test left it in
      } catch (IllegalStateException e) {
        // Past onDestroy: the window's layout pass was queued on the looper Robolectric has emptied.
      }
    }
    // Only a test's own call puts a purchase into the billing stand-in's store.
    BillingClient.clearPurchasesForTest();
    PrefsStore.prefsCache.clear();
    filterRequests = filterRequests();
    for (Runnable runnable : posted) {
      post(runnable);
    }
  }

  private static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (posted.remove(runnable)) {
        runnable.run();
      }
    });
  }

  /**
   * Waits for the requests App.onCreate starts to end: the app filter list is their last, asked
   * after freshPrefs() and stored.
   */
  public static boolean startupEnded() {
    return await(() -> filterRequests() > filterRequests && RuntimeEnvironment.getApplication()
        .getSharedPreferences("app_filter", 0).contains("app_black_list"), 20000);
  }

  private static long filterRequests() {
    return server().received().stream().filter(r -> r.startsWith("api.example /getAppFilterList")).count();
  }

  /** Runs the main looper until the condition holds, for at most ms of real time; says if it held. */
  public static boolean await(BooleanSupplier condition, long ms) {
    long end = System.currentTimeMillis() + ms;
    while (true) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      if (condition.getAsBoolean()) {
        return true;
      }
      if (System.currentTimeMillis() > end) {
        return false;
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
    }
  }

  /** Builds a screen, to be destroyed at the next test's freshPrefs(). */
  public static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
    ActivityController<T> screen = Robolectric.buildActivity(type, intent);
    opened.add(screen);
    return screen;
  }

  /** Builds and shows a screen, to be destroyed at the next test's freshPrefs(). */
  public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
    return build(type, intent).setup();
  }

  /**
   * Builds and shows the next activity that the given one starts within ms (running the looper
   * meanwhile), or returns null.
   */
  public static Activity next(Activity from, long ms) {
    Intent[] started = new Intent[1];
    if (!await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, ms)) {
      return null;
    }
    Intent intent = started[0];
    try {
      return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }
}
