package com.module.vpncore;

import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.IPackageManager;

import com.free.fastvpnpro.TestSupport;
import com.module.ikev2.logic.CharonVpnService;
import com.module.ikev2.logic.VpnStateService;
import com.module.openvpn.core.OpenVPNService;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowVpnService;

import app.vpn.VpnStatusManager;
import app.vpn.status.VpnController.ConnectionState;

/** The VPN engines' services, run in the app's process as on a device; build one per test. */
public final class VpnTestEngines {
  private final Map<String, Service> services = new HashMap<>();

  /** Starts from an idle core, builds and binds the services; the user allowed the VPN before. */
  public VpnTestEngines() {
    reset();
    Application app = RuntimeEnvironment.getApplication();
    // VpnService.Builder asks the system's package service, which Robolectric lacks.
    ShadowServiceManager.addBinderService("package", IPackageManager.class, (IPackageManager) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {IPackageManager.class}, (p, m, a) -> null));
    for (Class<? extends Service> c : asList(VpnStatusService.class, OpenVPNService.class, VpnStateService.class,
        CharonVpnService.class)) {
      Service service = Robolectric.buildService(c).create().get();
      services.put(c.getName(), service);
      Intent bind = new Intent(app, c).setAction(c == OpenVPNService.class ? OpenVPNService.START_SERVICE : null);
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
    }
    ShadowVpnService.setPrepareResult(null);
  }

  /** The core's statics outlive each test's App: no engine, not connected, no listeners. */
  public static void reset() {
    if (VpnStatusService.controller != null) {
      VpnStatusService.controller.detachService();
      VpnStatusService.controller = null;
    }
    VpnStatusManager manager = VpnStatusManager.getInstance();
    manager.state = ConnectionState.NOT_CONNECTED;
    manager.stateListeners.clear();
    manager.trafficListeners.clear();
  }

  public Service service(Class<? extends Service> type) {
    return services.get(type.getName());
  }

  /** Runs the looper and hands the services their start commands until the condition holds. */
  public boolean await(BooleanSupplier condition, long ms) {
    Application app = RuntimeEnvironment.getApplication();
    return TestSupport.await(() -> {
      for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
        Service service = services.get(i.getComponent().getClassName());
        // bindService records its intent as started too; the engine's own bind has this action.
        if (service != null && !OpenVPNService.START_SERVICE.equals(i.getAction())) {
          service.onStartCommand(i, 0, 1);
        }
      }
      return condition.getAsBoolean();
    }, ms);
  }
}
