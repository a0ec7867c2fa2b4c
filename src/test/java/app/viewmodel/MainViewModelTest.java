/*
 * Checks MainViewModel's automatic mode fallback by replacing its vpnSession with a VpnControl
 * that records each call as a string in calls. viewModel waits until GlobalConfigManager holds two
 * connect modes, then selects a host with one UDP, one TCP and one IKEv2 port, so each mode's
 * server list is predictable. The test feeds connection states by hand and reads back the recorded
 * call order and connectState.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.library_base.bean.ConnectionBean;
import com.free.fastvpnpro.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.manager.GlobalConfigManager;
import app.vpn.profile.VpnProfile;
import app.vpn.status.VpnControl;
import app.vpn.status.VpnController.ConnectionState;

/** The view model's connect rules, with a session that records what it is told. */
@RunWith(RobolectricTestRunner.class)
public class MainViewModelTest {
  final List<String> calls = new ArrayList<>();

  @BeforeClass public static void server() {
    TestSupport.server();
  }

  @Before public void prefs() {
    TestSupport.freshPrefs();
  }

  MainViewModel viewModel() {
    assertTrue(TestSupport.await(() -> GlobalConfigManager.Companion.getInstance().connectModes.size() == 2, 10000));
    MainViewModel vm = new MainViewModel();
    vm.vpnSession = new VpnControl() {
      @Override public ConnectionState getState() {
        return null;
      }

      @Override public void setServers(List<VpnProfile> servers) {
        // Each profile as host:port, with /udp when enabled, sorted so list order is irrelevant:
        // OpenVPN gives h:1194/udp h:443.
        calls.add(servers.stream().map(p -> p.server + ":" + p.port + (p.enabled ? "/udp" : ""))
            .sorted().collect(java.util.stream.Collectors.joining(" ")));
      }

      @Override public boolean selectProfile(String name) {
        // Records the name; add returns true, so every selection reports success.
        return calls.add(name);
      }

      @Override public void reconnect() {
        calls.add("reconnect");
      }

      @Override public void reset() {
        calls.add("reset");
      }

      // Always ready, so the view model never waits on the session.
      @Override public boolean isReady() {
        return true;
      }
    };
    ConnectionBean server = new ConnectionBean();
    server.setHost("h");
    server.setUdpPorts(Arrays.asList("1194"));
    server.setTcpPorts(Arrays.asList("443"));
    server.setIkevPorts(Arrays.asList("500"));
    vm.selectedConnection.setValue(server);
    return vm;
  }

  /** A failed mode hides its failure and tries the next; the connection that follows shows. */
  @Test public void autoModeMovesOnAfterAFailureAndShowsTheConnectionThatFollows() {
    MainViewModel vm = viewModel();
    vm.startConnect();
    assertTrue(TestSupport.await(() -> calls.contains("reconnect"), 5000));
    vm.onStateChanged(ConnectionState.CONNECTING);
    vm.onStateChanged(ConnectionState.CONNECT_FAIL);
    assertTrue(TestSupport.await(() -> calls.size() == 6, 5000));
    // OpenVPN with both its ports, then after the failure IKEV2 with port 500, each ending in
    // reconnect.
    assertEquals(Arrays.asList("OpenVPN", "h:1194/udp h:443", "reconnect", "IKEV2", "h:500", "reconnect"), calls);
    // The failure is not posted: the state stays CONNECTING.
    assertEquals(ConnectionState.CONNECTING, vm.connectState.getValue());
    vm.onStateChanged(ConnectionState.CONNECTING);
    vm.onStateChanged(ConnectionState.CONNECTED);
    // The next mode's success does reach connectState.
    assertTrue(TestSupport.await(() -> vm.connectState.getValue() == ConnectionState.CONNECTED, 2000));
  }
}
