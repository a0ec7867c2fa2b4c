package app.main.coroutines;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.free.fastvpnpro.R;
import com.free.fastvpnpro.ui.activity.JaldeNexActivity;

import kotlin.jvm.internal.Intrinsics;
import app.ui.dialog.NetworkPoorDialog.OnOkListener;

// Refresh start: shows and plays the refresh animation, then notifies the view model
public final class VpsRefreshStartListener implements OnOkListener {

    public final JaldeNexActivity owner;

    public VpsRefreshStartListener(JaldeNexActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onOk() {
        View mRefreshAnim = this.owner.findViewById(R.id.mRefreshAnim);
        Intrinsics.checkNotNullExpressionValue(mRefreshAnim, "mRefreshAnim");
        // The animation view is made visible before playAnimation so it does not play while
        // hidden. The view model is notified last.
        mRefreshAnim.setVisibility(View.VISIBLE);
        ((LottieAnimationView) this.owner.findViewById(R.id.mRefreshAnim)).playAnimation();
        this.owner.getViewModel().refreshVpsData();
    }
}
