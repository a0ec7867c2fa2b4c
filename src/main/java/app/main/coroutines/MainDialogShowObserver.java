/*
 * Shows the network-poor dialog on a true emission. The dialog is created once per activity and
 * reused, and its OK button then runs MainDialogListener.
 */
package app.main.coroutines;

import android.app.Dialog;

import androidx.lifecycle.Observer;

import com.free.fastvpnpro.ui.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import app.ui.dialog.NetworkPoorDialog;
import base.BaseDialog;

// Network poor dialog shown observer
public final class MainDialogShowObserver implements Observer<Boolean> {

    public final MainActivity activity;

    public MainDialogShowObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean it) {
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // A null emission throws on the check above. A false one does nothing, and the dialog is
        // not dismissed here.
        boolean show = it;
        if (show) {
            if (this.activity.networkPoorDialog == null) {
                this.activity.networkPoorDialog = new NetworkPoorDialog(this.activity);
            }
            Dialog mNetworkPoorDialog = this.activity.networkPoorDialog;
            Intrinsics.checkNotNull(mNetworkPoorDialog);
            // show is skipped when the dialog is already up, so repeated true emissions do not
            // stack it.
            if (!mNetworkPoorDialog.isShowing()) {
                BaseDialog baseDialog = this.activity.networkPoorDialog;
                Intrinsics.checkNotNull(baseDialog);
                baseDialog.show();
            }
            NetworkPoorDialog networkPoorDialog = this.activity.networkPoorDialog;
            Intrinsics.checkNotNull(networkPoorDialog);
            // The OK listener is replaced on every true emission, even when the dialog was already
            // showing.
            MainDialogListener listener = new MainDialogListener(this);
            networkPoorDialog.listener = listener;
        }
    }
}
