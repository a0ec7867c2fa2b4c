/*
 * Sets the selection flag of every entry in SelectProxyViewModel's app list to one value and posts
 * the list again. The beans are changed in place, so the posted list is the same object observers
 * already hold. Only appInfoList is posted; allSelected keeps its previous value.
 */
package app.viewmodel;

import com.common.library_base.bean.AppInfoBean;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

@DebugMetadata(c = "com.free.fastvpnpro.vm.SelectProxyViewModel$resetAllAppInfoSelected$1", f = "SelectProxyViewModel.kt", l = {}, m = "invokeSuspend")
public final class ResetAllAppInfoSelectedContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // The value written into every entry.
    public final boolean selected;
    public CoroutineScope scope;
    public final SelectProxyViewModel viewModel;

    public ResetAllAppInfoSelectedContinuation(SelectProxyViewModel selectProxyViewModel, boolean selected, Continuation completion) {
        super(2, completion);
        this.viewModel = selectProxyViewModel;
        this.selected = selected;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        ResetAllAppInfoSelectedContinuation continuation = new ResetAllAppInfoSelectedContinuation(this.viewModel, this.selected, completion);
        continuation.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) continuation;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        ResetAllAppInfoSelectedContinuation continuation = (ResetAllAppInfoSelectedContinuation) (Continuation) create(value, completion);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so it finishes inside this call and Unit is returned directly.
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // getValue gives the last value delivered on the main thread; before any list has arrived
        // it is null, and then nothing is changed or posted.
        List<AppInfoBean> appInfos = this.viewModel.appInfoList.getValue();
        if (appInfos != null) {
            for (AppInfoBean appInfoBean : appInfos) {
                appInfoBean.setSelected(this.selected);
            }
            this.viewModel.appInfoList.postValue(appInfos);
        }
        return Unit.INSTANCE;
    }
}
