/*
 * Extends the library's item click listener, restating onItemClick with the adapter, the clicked
 * view and the item position.
 */
package listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener extends com.chad.library.adapter.base.listener.OnItemClickListener {
	void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position);
}
