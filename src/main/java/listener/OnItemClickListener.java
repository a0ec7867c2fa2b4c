package listener;

import android.view.View;

public interface OnItemClickListener {
	/**
	 * Receives the adapter, the clicked item view and its position.
	 */
	void onItemClick(e.e.a.b.a.a<?, ?> baseQuickAdapter, View view, int position);
}
