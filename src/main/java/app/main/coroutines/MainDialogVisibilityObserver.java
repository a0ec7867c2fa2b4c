/*
 * Shows the disconnect dialog when the Boolean is true. Confirming in the dialog runs
 * MainDialogCallback, which calls MainActivity.launchDisconnect for this activity.
 */
package app.main.coroutines;

import android.app.Dialog;

import androidx.lifecycle.Observer;

import com.free.fastvpnpro.ui.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import app.ui.dialog.DisconnectDialog;
import base.BaseDialog;

// Disconnect dialog visibility observer
public final class MainDialogVisibilityObserver implements Observer<Boolean> {

    public final MainActivity activity;

    public MainDialogVisibilityObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean it) {
        // Unboxing throws on a null emission. A false emission leaves any open dialog as it is.
        boolean isShow = it;
        if (isShow) {
            // One DisconnectDialog is created lazily and kept in disconnectDialog. Repeated true
            // emissions reuse it, show it only when hidden, and reset its listener each time.
            if (this.activity.disconnectDialog == null) {
                this.activity.disconnectDialog = new DisconnectDialog(this.activity, "DEFAULT");
            }
            Dialog mDisconnectDialog = this.activity.disconnectDialog;
            Intrinsics.checkNotNull(mDisconnectDialog);
            if (!mDisconnectDialog.isShowing()) {
                BaseDialog baseDialog = this.activity.disconnectDialog;
                Intrinsics.checkNotNull(baseDialog);
                baseDialog.show();
            }
            DisconnectDialog disconnectDialog = this.activity.disconnectDialog;
            Intrinsics.checkNotNull(disconnectDialog);
            // The callback holds this observer rather than the dialog, and reads its activity only
            // when the user confirms.
            MainDialogCallback callback = new MainDialogCallback(this);
            disconnectDialog.listener = callback;
        }
    }
}
