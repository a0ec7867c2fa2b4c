package app.main.coroutines;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.free.fastvpnpro.ui.activity.JaldeNexActivity;

import kotlin.jvm.internal.Intrinsics;

// First-level VPS item click listener
public final class VpsRowClickListener implements OnItemClickListener {

    public final JaldeNexActivity activity;

    public VpsRowClickListener(JaldeNexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
        // Delegates to JaldeNexActivity.onFoldClick with the adapter and row position. The clicked
        // view itself is never used.
        this.activity.onFoldClick(adapter, position);
    }
}
