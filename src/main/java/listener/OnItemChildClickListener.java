package listener;

import android.view.View;

public interface OnItemChildClickListener {
	/**
	 * Receives the adapter, the clicked child view and its position.
	 */
	void onItemChildClick(e.e.a.b.a.a baseQuickAdapter, View view, int position);
}
