package app.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.common.library_base.bean.FAQBean;
import com.free.fastvpnpro.R;

import e.e.a.b.a.a;

import java.util.Iterator;
import java.util.List;

import k.t.b.g_2;

/**
 * Shows FAQ entries. The selected state of mImgIndicator records whether the answer is shown.
 */
public final class FaqAdapter extends a<FAQBean, BaseViewHolder> {
    public FaqAdapter(List<FAQBean> data) {
        super(R.layout.item_faq, null);
    }

    @Override
    public void l(BaseViewHolder vh, FAQBean item) {
        g_2.e(vh, "holder");
        g_2.e(item, "item");
        // A full bind marks the indicator selected, so the first toggle after it hides the answer.
        vh.setText(R.id.mFaqTitle, item.getTitle()).setText(R.id.faqContent, item.getContent());
        ((ImageView)vh.getView(R.id.mImgIndicator)).setSelected(true);
    }

    @Override
    public void m(BaseViewHolder vh, FAQBean item, List payloads) {
        g_2.e(vh, "holder");
        g_2.e(item, "item");
        g_2.e(payloads, "payloads");
        Iterator iterator = payloads.iterator();

        // Payloads other than 0 are ignored. Each 0 in the list toggles once, so two in one update
        // cancel out.
        while(iterator.hasNext()) {
            Object payload = iterator.next();
            // payload 0 toggles the answer between shown and hidden
            if (g_2.a(payload, 0)) {
                ImageView indicatorImg = (ImageView)vh.getView(R.id.mImgIndicator);
                boolean selected = indicatorImg.isSelected();
                if (selected) {
                    vh.setGone(R.id.faqContent, true);
                } else {
                    vh.setVisible(R.id.faqContent, true);
                }

                // Flipped after the visibility change so the next toggle reads the new state.
                indicatorImg.setSelected(!selected);
            }
        }
    }
}
