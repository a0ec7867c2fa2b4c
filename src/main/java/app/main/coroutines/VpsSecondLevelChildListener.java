/*
 * Routes a child click from the level-one VPS adapter to JaldeNexActivity.onServerClick.
 */
package app.main.coroutines;

import com.free.fastvpnpro.ui.activity.JaldeNexActivity;

import kotlin.jvm.internal.Intrinsics;
import app.ui.adapter.VpsLevelOneAdapter.OnChildClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

// Second-level child listener: handles server click
public final class VpsSecondLevelChildListener implements OnChildClickListener {

    public final JaldeNexActivity activity;

    public VpsSecondLevelChildListener(JaldeNexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(BaseQuickAdapter<?, ?> secondLevelAdapter, int firstPos, int secondPos) {
        Intrinsics.checkNotNullParameter(secondLevelAdapter, "secondLevelAdapter");
        // The positions are swapped on the way: onServerClick takes the child position before the
        // group position.
        this.activity.onServerClick(secondLevelAdapter, secondPos, firstPos);
    }
}
