package app.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes item clicks to the item click callback of the VpsLevelOneAdapter.
 */
public final class ItemClickListener implements OnItemClickListener {
    public final VpsLevelOneAdapter adapter;
    public final BaseViewHolder viewHolder;

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(view, "view");
        // Every item click is forwarded whichever view was hit, and with no callback set it is
        // dropped. The last argument is the outer holder's adapter position, -1 when it has none.
        VpsLevelOneAdapter.OnItemClickListener callback = this.adapter.getItemClickListener();

        if(callback != null) {
            callback.onClick(adapter, this.viewHolder.getAdapterPosition(), position);
        }
    }

    public ItemClickListener(VpsLevelOneAdapter adapter, BaseViewHolder holder) {
        this.adapter = adapter;
        this.viewHolder = holder;
    }
}
