// Stand-in for the IKEv2 engine's error change (strongSwan frontend's VpnStateService.setError
// callable): sets the state service's error and tells whether it changed.
package app.vpn.ikev2.state;

import com.module.ikev2.logic.VpnStateService;

import java.util.concurrent.Callable;

public class ErrorReportTask implements Callable<Boolean> {
    private final VpnStateService service;
    private final VpnStateService.ErrorState error;

    public ErrorReportTask(VpnStateService service, VpnStateService.ErrorState error) {
        this.service = service;
        this.error = error;
    }

    @Override
    public Boolean call() {
        if (service.errorState == error) {
            return false;
        }
        service.errorState = error;
        return true;
    }
}
