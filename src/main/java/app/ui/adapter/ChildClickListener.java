/*
 * Forwards clicks on the mSelectImg child of any item in the adapter it is registered on to the
 * child click callback of a VpsLevelOneAdapter, adding the adapter position of the holder given at
 * construction as the row index next to the clicked position.
 */
package app.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.free.fastvpnpro.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes clicks on an item's select image to the child click callback of the GlobalConfigManager.
 */
public final class ChildClickListener implements OnItemChildClickListener {
    public final VpsLevelOneAdapter adapter;
    public final BaseViewHolder viewHolder;

    public ChildClickListener(VpsLevelOneAdapter adapter, BaseViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(view, "view");
        // Clicks on other child views are ignored, and so is a click when no callback has been
        // registered.
        if (view.getId() == R.id.mSelectImg) {
            VpsLevelOneAdapter.OnChildClickListener callback =this.adapter.getChildClickListener();

            if (callback != null) {
                // getAdapterPosition is read at click time, so it follows the row after moves, and
                // it can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                callback.onClick(adapter, this.viewHolder.getAdapterPosition(), position);
            }
        }

    }
}
