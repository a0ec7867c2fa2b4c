/*
 * Redeclares the adapter library's child-view click callback with wildcard adapter types,
 * receiving the adapter, the clicked view and the position.
 */
package listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildClickListener extends com.chad.library.adapter.base.listener.OnItemChildClickListener {
	void onItemChildClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position);
}
