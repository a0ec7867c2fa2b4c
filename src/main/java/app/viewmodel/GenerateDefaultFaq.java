/*
 * This coroutine body is launched by FaqViewModel.generateDefaultFaq on the default dispatcher. It
 * looks up to count title and content string resources by name and posts the resulting FAQBean
 * list to the view model's faqs LiveData. The view model, count and context are fixed per
 * instance. invoke copies them into a new instance bound to the given scope and runs the body
 * synchronously, without suspending.
 */
package app.viewmodel;

import android.content.Context;

import com.common.library_base.bean.FAQBean;

import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;

import app.util.strings.StringUtils;
import utils.storage.AppContextHolder;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.free.fastvpnpro.vm.FaqViewModel$generateDefault$2", f = "FaqViewModel.kt", l = {}, m = "invokeSuspend")
public final class GenerateDefaultFaq extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object> {
    public CoroutineScope scope;

    public final FaqViewModel viewModel;

    public final int count;

    public final Context context;

    @Override
    public final Object invoke(CoroutineScope value, kotlin.coroutines.Continuation<? super kotlin.Unit> completion) {
        GenerateDefaultFaq generateDefaultFaq = new GenerateDefaultFaq(viewModel, count, context, completion);
        generateDefaultFaq.scope = (CoroutineScope) value;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        generateDefaultFaq.invokeSuspend(unit);
        // The body's own return value is discarded, so invoke always returns Unit.
        return unit;
    }

    // Collects FAQ entries from the string resources faq_title_N / faq_content_N.
    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        ArrayList<FAQBean> faqBeanArrayList = new ArrayList<>();
        int count = this.count;
        // Indices run from 0 to count - 1, so a count of 0 or less posts an empty list.
        for (int i = 0; i < count; i++) {
            String faqTitle = StringUtils.concatStringInt("faq_title_", i);
            String faqContent = StringUtils.concatStringInt("faq_content_", i);
            String titleMsg = "resId ----------> " + faqTitle;
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(titleMsg);
            }
            String contentMsg = "resId ----------> " + faqContent;
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(contentMsg);
            }
            // getIdentifier returns 0 when the context's package has no resource of that name and
            // type.
            int titleId = context.getResources().getIdentifier(faqTitle, "string", context.getPackageName());
            int contentId = context.getResources().getIdentifier(faqContent, "string", context.getPackageName());
            String idsMsg = "resId ----------> " + titleId + ", " + contentId;
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(idsMsg);
            }
            // An entry is added only when both strings exist, and a missing pair leaves no gap.
            // With count 3 and only faq_content_1 absent, the list holds entries 0 and 2 as its
            // first and second items.
            if (titleId != 0 && contentId != 0) {
                String title = context.getResources().getString(titleId);
                String content = context.getResources().getString(contentId);
                faqBeanArrayList.add(new FAQBean(title, content));
            }
        }
        // postValue is needed because this runs off the main thread. Observers receive the whole
        // list in one update.
        viewModel.faqs.postValue(faqBeanArrayList);
        return kotlin.Unit.INSTANCE;
    }

    public GenerateDefaultFaq(FaqViewModel viewModel, int count, Context context, kotlin.coroutines.Continuation completion) {
        // 2 is the arity of the Function2 this lambda implements.
        super(2, completion);
        this.viewModel = viewModel;
        this.count = count;
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        // Unlike invoke, this only makes an instance bound to the scope value and does not run the
        // body.
        GenerateDefaultFaq generateDefaultFaq = new GenerateDefaultFaq(viewModel, count, context, completion);
        generateDefaultFaq.scope = (CoroutineScope) value;
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) generateDefaultFaq;
    }
}
