package app.viewmodel;

import com.common.library_base.bean.FAQBean;

import i.q.c0;
import i.q.t;

import java.util.List;

public final class FaqViewModel extends c0 {

    /**
     * The field is final, so observers always see the same holder. GenerateDefaultFaq fills it.
     */
    public final t<List<FAQBean>> faqs = new t<>();
}
