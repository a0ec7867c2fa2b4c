package app.viewmodel;

import com.common.library_base.bean.AppInfoBean;

import app.util.coroutines.CoroutineHelpers;
import utils.storage.coroutine.CoroutineUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import java.util.List;

public final class SelectProxyViewModel extends ViewModel {
    public final MutableLiveData<List<AppInfoBean>> appInfoList = new MutableLiveData<>();
    public final MutableLiveData<Boolean> allSelected = new MutableLiveData<>();

    /**
     * position must index the current list, or get throws IndexOutOfBoundsException. Nothing
     * happens while the list is null.
     */
    public final Job setAppInfoItemSelected(boolean selected, int position) {
        @DebugMetadata(c = "com.free.fastvpnpro.vm.SelectProxyViewModel$setAppInfoItemSelected$1", f = "SelectProxyViewModel.kt", l = {}, m = "invokeSuspend")
        final class SetAppInfoItemSelectedContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
            public CoroutineScope p$;

            public SetAppInfoItemSelectedContinuation(Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                Intrinsics.e(completion, "completion");
                SetAppInfoItemSelectedContinuation continuation = new SetAppInfoItemSelectedContinuation(completion);
                continuation.p$ = (CoroutineScope) value;
                return (Continuation<Unit>) (Continuation) continuation;
            }

            @Override
            public final Object invoke(Object value, Object completion) {
                return ((SetAppInfoItemSelectedContinuation) create(value, (Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                CoroutineHelpers.throwOnFailure(result);
                List<AppInfoBean> appInfos = appInfoList.getValue();
                if (appInfos != null) {
                    appInfos.get(position).setSelected(selected);
                    // The item change is published before allSelected, so observers of the list
                    // see it first.
                    appInfoList.j(appInfos);
                    // Deselecting one item makes allSelected false without a scan. Selecting needs
                    // a full scan, because other items may still be off.
                    if (selected) {
                        Intrinsics.d(appInfos, "it");
                        // All items count as selected only if none is left unselected.
                        for (AppInfoBean appInfoBean : appInfos) {
                            if (!appInfoBean.isSelected()) {
                                allSelected.j(Boolean.FALSE);
                                return Unit.INSTANCE;
                            }
                        }
                        // Reached only when every item, including the one just changed, is
                        // selected.
                        allSelected.j(Boolean.TRUE);
                    } else {
                        allSelected.j(Boolean.FALSE);
                    }
                }
                return Unit.INSTANCE;
            }
        }
        // The coroutine captures selected and position from this call, so each call acts on its
        // own arguments.
        return CoroutineUtils.launch(i.n.a.e(this), Dispatchers.a, null, new SetAppInfoItemSelectedContinuation(null), 2, null);
    }
}
