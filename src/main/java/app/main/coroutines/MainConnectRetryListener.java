/*
 * Retry action for the cannot-connect dialog, installed by ConnectionStateObserver on each
 * failure; it reaches the main activity through that observer's activity field.
 */
package app.main.coroutines;

import com.free.fastvpnpro.ui.activity.MainActivity;

import app.ui.dialog.CannotConnectDialog;

// Cannot-connect dialog retry action
public final class MainConnectRetryListener implements CannotConnectDialog.OnTryAgainListener {

    public final ConnectionStateObserver owner;

    public MainConnectRetryListener(ConnectionStateObserver owner) {
        this.owner = owner;
    }

    @Override
    public void onTryAgain() {
        this.owner.activity.checkNetworkAndConnect();
    }
}
