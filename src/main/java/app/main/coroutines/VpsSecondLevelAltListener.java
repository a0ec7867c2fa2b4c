package app.main.coroutines;

import com.free.fastvpnpro.ui.activity.JaldeNexActivity;

import kotlin.jvm.internal.Intrinsics;
import app.ui.adapter.SecondLevelAdapter.OnSecondLevelChildListener;

// Second-level child listener: handles server click
public final class VpsSecondLevelAltListener implements OnSecondLevelChildListener {

    public final JaldeNexActivity activity;

    public VpsSecondLevelAltListener(JaldeNexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSecondLevelClick(e.e.a.b.a.a<?, ?> secondLevelAdapter, int firstPos, int secondPos) {
        Intrinsics.checkNotNullParameter(secondLevelAdapter, "secondLevelAdapter");
        // This is the same delegation as VpsSecondLevelListener. Changes to server-click handling
        // belong in onServerClick, so both listener interfaces stay in step.
        JaldeNexActivity.onServerClick(this.activity, secondLevelAdapter, firstPos, secondPos);
    }
}
