/*
 * Holds the app picker's state: appInfoList carries the installed apps with their selection flags,
 * and allSelected reports whether every entry is selected. Each public action launches a coroutine
 * on viewModelScope with Dispatchers.Default, so the work runs off the main thread and is
 * cancelled when the view model is cleared. Each action reads the current list through getValue,
 * changes the beans in place and hands results back with postValue. The jobs are not ordered
 * against one another: one started before getAppInfo's list has been delivered sees the earlier
 * list or null.
 */
package app.viewmodel;

import com.common.library_base.bean.AppInfoBean;


import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import android.content.pm.PackageManager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import java.util.List;

public final class SelectProxyViewModel extends ViewModel {
    /**
     * Null until getAppInfo first posts a list.
     */
    public final MutableLiveData<List<AppInfoBean>> appInfoList = new MutableLiveData<>();
    /**
     * Written only by setAppInfoItemSelected, and null until that first runs.
     */
    public final MutableLiveData<Boolean> allSelected = new MutableLiveData<>();

    /**
     * Returns the same LiveData instance, not a copy.
     */
    public final MutableLiveData<List<AppInfoBean>> getAppInfoList() {
        return appInfoList;
    }

    public final Job setAppInfoItemSelected(boolean selected, int position) {
        // A local class, so the coroutine can capture selected and position from the enclosing
        // call and reach appInfoList and allSelected of this view model.
        @DebugMetadata(c = "com.free.fastvpnpro.vm.SelectProxyViewModel$setAppInfoItemSelected$1", f = "SelectProxyViewModel.kt", l = {}, m = "invokeSuspend")
        final class SetAppInfoItemSelectedContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
            public CoroutineScope scope;

            public SetAppInfoItemSelectedContinuation(Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                Intrinsics.checkNotNullParameter(completion, "completion");
                SetAppInfoItemSelectedContinuation continuation = new SetAppInfoItemSelectedContinuation(completion);
                continuation.scope = (CoroutineScope) value;
                return (Continuation<Unit>) (Continuation) continuation;
            }

            @Override
            public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
                return ((SetAppInfoItemSelectedContinuation) (Continuation) create(value, completion)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                kotlin.ResultKt.throwOnFailure(result);
                // Null before any list has arrived; then nothing is changed or posted.
                List<AppInfoBean> appInfos = appInfoList.getValue();
                if (appInfos != null) {
                    // position must be a valid index into the list, or get throws
                    // IndexOutOfBoundsException.
                    appInfos.get(position).setSelected(selected);
                    appInfoList.postValue(appInfos);
                    // Example: with three entries and two selected, selecting the third finds no
                    // unselected entry and posts TRUE. Deselecting any one entry posts FALSE
                    // without a scan.
                    if (selected) {
                        Intrinsics.checkNotNullExpressionValue(appInfos, "it");
                        // All items count as selected only if none is left unselected.
                        for (AppInfoBean appInfoBean : appInfos) {
                            if (!appInfoBean.isSelected()) {
                                allSelected.postValue(Boolean.FALSE);
                                return Unit.INSTANCE;
                            }
                        }
                        allSelected.postValue(Boolean.TRUE);
                    } else {
                        allSelected.postValue(Boolean.FALSE);
                    }
                }
                return Unit.INSTANCE;
            }
        }
        // The null completion is the usual form for a block handed to launch, which supplies its
        // own completion through create.
        return BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new SetAppInfoItemSelectedContinuation(null));
    }

    /** Lists the installed apps into appInfoList; see GetAppInfoDataContinuation. */
    public final Job getAppInfo(PackageManager pm, boolean selectAll) {
        // Returns the Job, so the caller can wait for the list or cancel the listing.
        return BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new GetAppInfoDataContinuation(this, pm, selectAll, null));
    }

    /** Sets every app's selection to selected; see ResetAllAppInfoSelectedContinuation. */
    public final Job resetAllAppInfoSelected(boolean selected) {
        return BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new ResetAllAppInfoSelectedContinuation(this, selected, null));
    }

    /** Stores the selected apps as the allow list; see SaveAllowAppsContinuation. */
    public final Job saveAllowApps() {
        return BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new SaveAllowAppsContinuation(this, null));
    }
}
