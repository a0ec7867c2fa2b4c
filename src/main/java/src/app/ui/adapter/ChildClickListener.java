package app.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.free.fastvpnpro.R;

import k.t.b.g_2;

/**
 * Passes clicks on an item's select image to the child click callback of the GlobalConfigManager.
 */
public final class ChildClickListener implements e.e.a.b.a.c.a {
    public final GlobalConfigManager adapter;
    public final BaseViewHolder viewHolder;

    /**
     * Tied to one outer holder, whose adapter position is reported alongside the child position.
     */
    public ChildClickListener(GlobalConfigManager adapter, BaseViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void k(e.e.a.b.a.a<Object, BaseViewHolder> adapter, View view, int position) {
        g_2.e(adapter, "adapter");
        g_2.e(view, "view");
        // Only clicks on mSelectImg are forwarded, and with no callback set the click is dropped.
        // getAdapterPosition gives -1 while the holder has no position, and that value is passed
        // on unchanged.
        if (view.getId() == R.id.mSelectImg) {
            GlobalConfigManager.ChildClickCallback callback =this.adapter.childClickCallback;

            if (callback != null) {
                callback.onChildClick(adapter, position,this.viewHolder.getAdapterPosition());
            }
        }

    }
}
