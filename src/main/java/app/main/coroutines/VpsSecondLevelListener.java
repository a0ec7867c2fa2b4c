package app.main.coroutines;

import com.free.fastvpnpro.ui.activity.JaldeNexActivity;

import kotlin.jvm.internal.Intrinsics;
import app.ui.adapter.VpsLevelOneAdapter.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

// Second-level item listener: handles server click
public final class VpsSecondLevelListener implements OnItemClickListener {

    public final JaldeNexActivity activity;

    public VpsSecondLevelListener(JaldeNexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(BaseQuickAdapter<?, ?> secondLevelAdapter, int firstPos, int secondPos) {
        Intrinsics.checkNotNullParameter(secondLevelAdapter, "secondLevelAdapter");
        // Passes the child (server) position and the group position, the order onServerClick takes.
        // VpsSecondLevelChildListener calls the same handler, so both paths behave identically.
        this.activity.onServerClick(secondLevelAdapter, secondPos, firstPos);
    }
}
