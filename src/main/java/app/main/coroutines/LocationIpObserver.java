package app.main.coroutines;

import com.common.library_base.bean.IpBean;
import com.free.fastvpnpro.ui.activity.LocationActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;
import app.utils.CoroutineUtils;
import g.a.m0;

// Location IP observer — launches a coroutine with the new IP when it updates
public final class LocationIpObserver<T> implements Observer<IpBean> {

    public final LocationActivity activity;

    public LocationIpObserver(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(IpBean t) {
        IpBean ipBean = (IpBean) t;
        // Each IP update starts a new coroutine in the activity's lifecycle scope, so it ends with
        // the activity. An earlier launch is not cancelled here.
        CoroutineUtils.launch$default(LifecycleOwnerKt.getLifecycleScope(this.activity),
                m0.b_3, null, new FlagLoadCoroutine(this, ipBean, null), 2, null);
    }
}
