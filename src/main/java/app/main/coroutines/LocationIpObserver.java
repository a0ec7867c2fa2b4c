/*
 * Reacts to each new IP result by launching flagLoadCoroutine on the IO dispatcher in the
 * LocationActivity's lifecycle scope, passing it this observer and the IpBean.
 */
package app.main.coroutines;

import com.common.library_base.bean.IpBean;
import com.free.fastvpnpro.ui.activity.LocationActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

// Location IP observer — launches a coroutine with the new IP when it updates
public final class LocationIpObserver implements Observer<IpBean> {

    public final LocationActivity activity;

    public LocationIpObserver(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(IpBean ipBean) {
        // Each emission starts its own coroutine, and the lifecycle scope cancels it when the
        // activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity),
                Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, completion) -> FlagLoadCoroutineKt.flagLoadCoroutine(this, ipBean, completion));
    }
}
