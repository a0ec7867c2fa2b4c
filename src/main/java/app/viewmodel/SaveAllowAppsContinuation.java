/*
 * Saves the package names of the selected entries in SelectProxyViewModel's app list as the allow
 * set. It writes to the "app_filter" preferences file under the "allow_apps" key, which
 * GetAppInfoDataContinuation reads back. The new set replaces whatever was stored before.
 */
package app.viewmodel;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.common.library_base.bean.AppInfoBean;

import utils.storage.AppContextHolder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import java.util.HashSet;
import java.util.List;

@DebugMetadata(c = "com.free.fastvpnpro.vm.SelectProxyViewModel$saveAllowApps$1", f = "SelectProxyViewModel.kt", l = {}, m = "invokeSuspend")
public final class SaveAllowAppsContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final SelectProxyViewModel viewModel;

    public SaveAllowAppsContinuation(SelectProxyViewModel selectProxyViewModel, Continuation completion) {
        super(2, completion);
        this.viewModel = selectProxyViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        SaveAllowAppsContinuation continuation = new SaveAllowAppsContinuation(this.viewModel, completion);
        // The launching scope is kept on the new instance, though the body never reads it.
        continuation.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) continuation;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        SaveAllowAppsContinuation continuation = (SaveAllowAppsContinuation) (Continuation) create(value, completion);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so the save is done once this call returns.
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // A HashSet, so a package name that appears twice is stored once.
        HashSet<String> hashSet = new HashSet<>();
        List<AppInfoBean> appInfos = this.viewModel.appInfoList.getValue();
        // With no list yet, nothing is written and the stored set stays as it was. A list with
        // nothing selected stores an empty set.
        if (appInfos != null) {
            for (AppInfoBean appInfoBean : appInfos) {
                if (appInfoBean.isSelected()) {
                    ApplicationInfo info = appInfoBean.getInfo();
                    // Entries without ApplicationInfo are skipped even when they are selected.
                    if (info != null) {
                        hashSet.add(info.packageName);
                    }
                }
            }
            // apply commits to memory at once and writes to disk in the background, so a read
            // right after this already sees the new set.
            AppContextHolder.getContext().getSharedPreferences("app_filter", Context.MODE_PRIVATE).edit().putStringSet("allow_apps", hashSet).apply();
        }
        return Unit.INSTANCE;
    }
}
