package app.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import k.t.b.g_2;

/**
 * Passes item clicks to the item click callback of the GlobalConfigManager.
 */
public final class ItemClickListener implements e.e.a.b.a.c.b {
    public final GlobalConfigManager adapter;
    public final BaseViewHolder viewHolder;

    @Override
    public final void f(e.e.a.b.a.a<?, ?> adapter, View view, int position) {
        g_2.e(adapter, "adapter");
        g_2.e(view, "view");
        // Every item click is forwarded whichever view was hit, and with no callback set it is
        // dropped. The last argument is the outer holder's adapter position, -1 when it has none.
        GlobalConfigManager.ItemClickCallback callback = this.adapter.itemClickCallback;

        if(callback != null) {
            callback.onItemClick(adapter, position,this.viewHolder.getAdapterPosition());
        }
    }

    public ItemClickListener(GlobalConfigManager adapter, BaseViewHolder holder) {
        this.adapter = adapter;
        this.viewHolder = holder;
    }
}
