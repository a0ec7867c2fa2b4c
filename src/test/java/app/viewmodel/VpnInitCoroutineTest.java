/*
 * Checks where VpnInitCoroutine gets its OpenVPN profile, and how CertParser tidies certificate
 * lines. loadProfile runs the coroutine body synchronously on a fresh MainViewModel, removes the
 * model from VpnStatusManager's listener lists so models do not pile up there across calls, and
 * reads the first connection of the profile ProfileStore holds.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.crypts.CryptsUtils;
import com.free.fastvpnpro.TestSupport;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import kotlin.Unit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.vpn.VpnStatusManager;
import app.vpn.openvpn.core.OpenVpnProfileEntry;
import app.vpn.profile.CertParser;
import vpn.openvpn.bridge.ProfileStore;

@RunWith(RobolectricTestRunner.class)
public class VpnInitCoroutineTest {
  @BeforeClass public static void server() {
    TestSupport.server();
  }

  @Before public void prefs() {
    TestSupport.freshPrefs();
  }

  private static OpenVpnProfileEntry loadProfile() {
    MainViewModel vm = new MainViewModel();
    new VpnInitCoroutine(vm, null, null).invokeSuspend(Unit.INSTANCE);
    VpnStatusManager.getInstance().stateListeners.remove(vm);
    VpnStatusManager.getInstance().trafficListeners.remove(vm);
    return ProfileStore.ProfileHolder.instance.profile.connections[0];
  }

  @Test public void openVpnProfileComesFromCcertTxtElseFromAssetOne() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // The App's start-up requests may store the stand-in server's certificate: let them end first.
    TestSupport.startupEnded();
    // With no ccert.txt the bundled profile is used: localhost, port 1194, enabled.
    context.deleteFile("ccert.txt");
    OpenVpnProfileEntry bundled = loadProfile();
    assertEquals("localhost", bundled.serverName);
    assertEquals("1194", bundled.serverPort);
    assertTrue(bundled.enabled);

    try (FileOutputStream out = context.openFileOutput("ccert.txt", Context.MODE_PRIVATE)) {
      // Written encrypted with CryptsUtils; a remote line ending in tcp gives port 443 and enabled
      // false.
      out.write(CryptsUtils.encryptData("client\nremote cert.example 443 tcp\n".getBytes(StandardCharsets.UTF_8)));
    }
    OpenVpnProfileEntry fetched = loadProfile();
    assertEquals("cert.example", fetched.serverName);
    assertEquals("443", fetched.serverPort);
    assertFalse(fetched.enabled);
  }

  @Test public void certParserTrimsLines() {
    // Each line trimmed, CRLF turned into LF, blank lines dropped and a final newline added.
    assertEquals("client\nproto tcp\n", CertParser.parseCer(" client\r\n\r\n  proto tcp  "));
  }
}
