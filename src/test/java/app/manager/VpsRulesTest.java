package app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.common.library_base.bean.BaseServer;
import com.common.library_base.bean.VpsBean;
import com.common.library_base.bean.VpsProxyBean;
import com.common.library_base.bean.VpsProxyFakeBean;
import com.free.fastvpnpro.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.storage.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class VpsRulesTest {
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

  /**
   * Servers join groups by group name (a group takes its first server's ping), then the default
   * pick: priority regions first, among their groups (free ones only for a non-VIP user) the servers
   * under 1.2 times the best group's ping, the lowest osType first; without a match, the best free
   * group (any group for a VIP).
   */
  @Test public void groupingAndTheDefaultPick() throws Exception {
    assertEquals("United States/us2", pick(false, "US"));
    assertEquals("US Pro/usp", pick(true, "US"));
    assertEquals("Germany/de", pick(false, "FR"));
    assertEquals("SG Pro/sg", pick(true, "FR"));
    assertEquals("Germany/de", pick(false, "de,US"));
  }

  private static String pick(boolean vip, String regions) throws Exception {
    PrefsStore.getInstance().openEditor().putBoolean("SP_IS_VIP", vip)
        .putString("SP_CONFIG_PRIORITY_REGION", regions).commit();
    VpsManager manager = new VpsManager();
    add(manager, "US", "United States", "us1", 2, 100, true);
    add(manager, "US", "United States", "us2", 1, 110, true);
    add(manager, "US", "United States", "us3", 0, 125, true);
    add(manager, "US", "US Pro", "usp", 1, 50, false);
    add(manager, "DE", "Germany", "de", 1, 20, true);
    add(manager, "SG", "SG Pro", "sg", 1, 10, false);
    List<String> groups = new ArrayList<>();
    for (VpsProxyFakeBean group : manager.proxyGroups) {
      groups.add(group.getGroupName() + ":" + group.getServerList().size() + ":" + (int) group.getPing());
    }
    assertEquals("[United States:3:100, US Pro:1:50, Germany:1:20, SG Pro:1:10]", groups.toString());

    new GenerateVpsLiveData(manager, null).invokeSuspend(Unit.INSTANCE);
    String picked = null;
    for (VpsProxyFakeBean group : manager.proxyGroups) {
      for (VpsProxyBean server : group.getServerList()) {
        if (server.isSelect()) {
          assertTrue(picked == null && group.isSelect());
          picked = group.getGroupName() + "/" + server.getServer().getHost();
        }
      }
    }
    return picked;
  }

  private static void add(VpsManager manager, String country, String group, String host, int osType,
      float ping, boolean free) throws Exception {
    BaseServer server = new BaseServer(country, country, group, host, host, 0f, "", "", osType);
    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, done) -> manager.createVpsProxyData(server, ping, free, done));
  }

  /**
   * A newer certificate version than the stored one fetches the certificate into ccert.txt and
   * stores the version; a failed fetch writes the bundled certificate and keeps the version; the
   * same version fetches nothing.
   */
  @Test public void theCertificateUpdateCheck() throws Exception {
    SharedPreferences prefs = PrefsStore.getInstance().prefs;
    prefs.edit().putInt("SP_CERT_VER", 4).commit();
    settle(); // the App's start-up refresh ends first (its version 3 is older than the stored 4)
    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ccert.txt");

    check(5, "https://servers-b.example/cert/servers-b.ovpn");
    assertTrue(TestSupport.await(() -> prefs.getInt("SP_CERT_VER", 0) == 5, 5000));
    byte[] fetched = Files.readAllBytes(file.toPath());

    check(6, "https://servers-b.example/cert/missing.ovpn");
    assertTrue(TestSupport.await(() -> !read(file).equals(new String(fetched)), 5000));
    assertEquals(5, prefs.getInt("SP_CERT_VER", 0));

    long asked = requests(" /cert/");
    check(5, "https://servers-b.example/cert/servers-b.ovpn");
    TestSupport.await(() -> false, 500);
    assertEquals(asked, requests(" /cert/"));
  }

  private static void check(int version, String url) throws Exception {
    VpsBean bean = new VpsBean(url, version, null, null);
    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        new CertUpdateCheckTask(VpsManager.Companion.getInstance(), bean, null));
  }

  private static String read(File file) {
    try {
      return new String(Files.readAllBytes(file.toPath()));
    } catch (Exception e) {
      return "";
    }
  }

  private static long requests(String part) {
    return TestSupport.server().received().stream().filter(r -> r.contains(part)).count();
  }
}
