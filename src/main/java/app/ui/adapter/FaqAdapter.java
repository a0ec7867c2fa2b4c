/*
 * Binds FAQ entries to item_faq rows, showing title and answer, and expands or collapses a row's
 * answer through a partial rebind with payload 0, using the indicator image's selected flag as the
 * open-or-closed state.
 */
package app.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.common.library_base.bean.FAQBean;
import com.free.fastvpnpro.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FaqAdapter extends BaseQuickAdapter<FAQBean, BaseViewHolder> {
    public FaqAdapter(List<FAQBean> data) {
        super(R.layout.item_faq, null);
    }

    /**
     * A full bind always marks the indicator as selected, so the first payload 0 after it hides
     * the answer; the answer view's visibility is not reset here.
     */
    @Override
    protected void convert(BaseViewHolder vh, FAQBean item) {
        Intrinsics.checkNotNullParameter(vh, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        vh.setText(R.id.mFaqTitle, item.getTitle()).setText(R.id.faqContent, item.getContent());
        ((ImageView)vh.getView(R.id.mImgIndicator)).setSelected(true);
    }

    @Override
    protected void convert(BaseViewHolder vh, FAQBean item, List payloads) {
        Intrinsics.checkNotNullParameter(vh, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // Payloads other than 0 are ignored, and each 0 in the list flips the state once, so two
        // in one batch cancel each other out.
        Iterator iterator = payloads.iterator();

        while(iterator.hasNext()) {
            Object payload = iterator.next();
            // payload 0 toggles the answer between shown and hidden
            if (Intrinsics.areEqual(payload, 0)) {
                ImageView indicatorImg = (ImageView)vh.getView(R.id.mImgIndicator);
                boolean selected = indicatorImg.isSelected();
                if (selected) {
                    vh.setGone(R.id.faqContent, true);
                } else {
                    vh.setVisible(R.id.faqContent, true);
                }

                indicatorImg.setSelected(!selected);
            }
        }
    }
}
