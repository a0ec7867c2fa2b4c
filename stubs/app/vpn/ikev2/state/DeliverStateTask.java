// Stand-in for the IKEv2 engine's listener notification (strongSwan frontend's
// VpnStateService.notifyListeners): runs a change on the service's handler and, when it changed
// something, tells every listener.
package app.vpn.ikev2.state;

import com.module.ikev2.logic.VpnStateService;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class DeliverStateTask implements Runnable {
    private final VpnStateService service;
    private final Callable<Boolean> change;

    public DeliverStateTask(VpnStateService service, Callable<Boolean> change) {
        this.service = service;
        this.change = change;
    }

    @Override
    public void run() {
        try {
            if (!change.call()) {
                return;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (VpnStateService.VpnStateListener listener : new ArrayList<>(service.listeners)) {
            listener.refreshState();
        }
    }
}
