package app.main.coroutines;

import com.free.fastvpnpro.ui.activity.JaldeNexActivity;

import kotlin.jvm.internal.Intrinsics;
import app.ui.adapter.SecondLevelAdapter.OnSecondLevelClickListener;

// Second-level item listener: handles server click
public final class VpsSecondLevelListener implements OnSecondLevelClickListener {

    public final JaldeNexActivity activity;

    public VpsSecondLevelListener(JaldeNexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSecondLevelClick(e.e.a.b.a.a<?, ?> secondLevelAdapter, int firstPos, int secondPos) {
        Intrinsics.checkNotNullParameter(secondLevelAdapter, "secondLevelAdapter");
        // Passes the group position and the child position through unchanged.
        // VpsSecondLevelAltListener calls the same handler, so both paths behave identically.
        JaldeNexActivity.onServerClick(this.activity, secondLevelAdapter, firstPos, secondPos);
    }
}
