/*
 * OK action of the network-poor dialog. It starts a RequestVpsListsCoroutine for the main view
 * model through AppUtils.launchInLifecycle, with errors routed to an ErrorObserver for the same
 * view model.
 */
package app.main.coroutines;

import com.free.fastvpnpro.ui.activity.MainActivity;

import java.util.Objects;

import app.ui.dialog.NetworkPoorDialog.OnOkListener;
import app.viewmodel.MainViewModel;
import app.viewmodel.RequestVpsListsCoroutine;
import app.viewmodel.ErrorObserver;
import app.helpers.AppUtils;

// Network-poor dialog OK action
public final class MainDialogListener implements OnOkListener {

    public final MainDialogShowObserver owner;

    public MainDialogListener(MainDialogShowObserver owner) {
        this.owner = owner;
    }

    @Override
    public void onOk() {
        MainActivity mainActivity = this.owner.activity;
        MainViewModel viewModel = mainActivity.getViewModel();
        // A null view model throws here, before anything is launched.
        Objects.requireNonNull(viewModel);
        AppUtils.launchInLifecycle(viewModel, new RequestVpsListsCoroutine(), new ErrorObserver(viewModel), null, 4);
    }
}
