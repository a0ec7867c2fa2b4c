package app.main.coroutines;

import com.free.fastvpnpro.ui.activity.MainActivity;

import app.ui.dialog.DisconnectDialog;

// Disconnect dialog action
public final class MainDialogCallback implements DisconnectDialog.OnDisconnectListener {

    public final MainDialogVisibilityObserver owner;

    public MainDialogCallback(MainDialogVisibilityObserver owner) {
        this.owner = owner;
    }

    @Override
    public void onDisconnect() {
        // Confirming in the disconnect dialog hands off to MainActivity.launchDisconnect for the
        // owning activity.
        MainActivity.launchDisconnect(this.owner.activity);
    }
}
