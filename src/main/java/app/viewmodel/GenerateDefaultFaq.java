package app.viewmodel;

import android.content.Context;

import com.common.library_base.bean.FAQBean;

import g.a.b0;

import java.util.ArrayList;

import app.util.strings.StringUtils;
import app.vpn.openvpn.util.CoroutineHelpers;
import utils.storage.AppContextHolder;

/**
 * Coroutine body that builds the FAQ list from numbered string resources and hands it to
 * FaqViewModel.faqs.
 */
@k.r.k.a.e_2(c = "com.free.fastvpnpro.vm.FaqViewModel$generateDefault$2", f = "FaqViewModel.kt", l = {}, m = "invokeSuspend")
public final class GenerateDefaultFaq extends k.r.k.a.h_2 implements k.t.a.p<b0, k.r.d<? super k.n_2>, Object> {
    public b0 p$;

    public final FaqViewModel this$0;

    public final int $count;

    public final Context $context;

    @Override
    public final Object d(Object value, Object completion) {
        // Builds a fresh instance bound to the same view model, count and context, then runs its
        // body at once and returns unit.
        GenerateDefaultFaq generateDefaultFaq = new GenerateDefaultFaq(this$0, $count, $context, (k.r.d) completion);
        generateDefaultFaq.p$ = (b0) value;
        k.n_2 unit = k.n_2.a;
        generateDefaultFaq.h(unit);
        return unit;
    }

    // Collects FAQ entries from the string resources faq_title_N / faq_content_N.
    @Override
    public final Object h(Object result) {
        CoroutineHelpers.throwOnFailure(result);
        ArrayList<FAQBean> faqBeanArrayList = new ArrayList<>();
        int count = this.$count;
        // Indices run from 0 to count-1, so a count of zero or less yields an empty list.
        for (int i = 0; i < count; i++) {
            String faqTitle = StringUtils.concat("faq_title_", i);
            String faqContent = StringUtils.concat("faq_content_", i);
            String titleMsg = "resId ----------> " + faqTitle;
            if (AppContextHolder.isDebug) {
                StringUtils.log(titleMsg);
            }
            String contentMsg = "resId ----------> " + faqContent;
            if (AppContextHolder.isDebug) {
                StringUtils.log(contentMsg);
            }
            // getIdentifier returns 0 when no resource has that name, so gaps in the numbering are
            // skipped instead of failing.
            int titleId = $context.getResources().getIdentifier(faqTitle, "string", $context.getPackageName());
            int contentId = $context.getResources().getIdentifier(faqContent, "string", $context.getPackageName());
            String idsMsg = "resId ----------> " + titleId + ", " + contentId;
            if (AppContextHolder.isDebug) {
                StringUtils.log(idsMsg);
            }
            // Both title and content must exist; an index with only one of them is dropped.
            if (titleId != 0 && contentId != 0) {
                String title = $context.getResources().getString(titleId);
                String content = $context.getResources().getString(contentId);
                faqBeanArrayList.add(new FAQBean(title, content));
            }
        }
        // Handed on even when no index matched.
        this$0.faqs.j(faqBeanArrayList);
        return k.n_2.a;
    }

    public GenerateDefaultFaq(FaqViewModel this$0, int $count, Context $context, k.r.d completion) {
        super(2, completion);
        this.this$0 = this$0;
        this.$count = $count;
        this.$context = $context;
    }

    @Override
    public final k.r.d<k.n_2> a(Object value, k.r.d<?> completion) {
        // Unlike d, this only prepares an instance bound to the scope value and does not run the
        // body.
        GenerateDefaultFaq generateDefaultFaq = new GenerateDefaultFaq(this$0, $count, $context, completion);
        generateDefaultFaq.p$ = (b0) value;
        return (k.r.d<k.n_2>) (k.r.d) generateDefaultFaq;
    }
}
