/*
 * Builds the list of installed apps for the app picker and posts it to the view model's
 * appInfoList. The coroutine body reads the saved allow set from the "app_filter" preferences and
 * asks the PackageManager for every installed package. Each package becomes an AppInfoBean, marked
 * selected either for every entry (selectAll) or only when its package name is in the saved set.
 * SaveAllowAppsContinuation writes the same file and key, so the two form a read and write round
 * trip.
 */
package app.viewmodel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.common.library_base.bean.AppInfoBean;

import utils.storage.AppContextHolder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

@DebugMetadata(c = "com.free.fastvpnpro.vm.SelectProxyViewModel$getAppInfoData$1", f = "SelectProxyViewModel.kt", l = {}, m = "invokeSuspend")
public final class GetAppInfoDataContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Used both to list the packages and to load each app's display label.
    public final PackageManager packageManager;
    // When true, every entry starts selected and the saved set is not consulted.
    public final boolean selectAll;
    public CoroutineScope scope;
    public final SelectProxyViewModel viewModel;

    public GetAppInfoDataContinuation(SelectProxyViewModel selectProxyViewModel, PackageManager packageManager, boolean selectAll, Continuation completion) {
        super(2, completion);
        this.viewModel = selectProxyViewModel;
        this.packageManager = packageManager;
        this.selectAll = selectAll;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        GetAppInfoDataContinuation continuation = new GetAppInfoDataContinuation(this.viewModel, this.packageManager, this.selectAll, completion);
        continuation.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) continuation;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        // The body has no suspension points, so invoke runs it to the end in a single call.
        return ((GetAppInfoDataContinuation) (Continuation) create(value, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure instead of a value.
        kotlin.ResultKt.throwOnFailure(result);
        ArrayList appInfos = new ArrayList();
        // A missing key yields the empty default set, so with selectAll false every app then
        // starts unselected.
        Set<String> stringSet = AppContextHolder.getContext().getSharedPreferences("app_filter", Context.MODE_PRIVATE).getStringSet("allow_apps", new HashSet());
        SelectProxyViewModel selectProxyViewModel = this.viewModel;
        PackageManager packageManager = this.packageManager;
        Objects.requireNonNull(selectProxyViewModel);
        List<PackageInfo> installedPackages = new ArrayList<>();
        try {
            // Flags 0 requests no extra package details; the loop reads only the package name and
            // applicationInfo.
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            Intrinsics.checkNotNullExpressionValue(packages, "pm.getInstalledPackages(0)");
            installedPackages = packages;
        } catch (Exception ignored) {
            // Listing the packages may fail; the list then stays empty.
        }
        for (PackageInfo packageInfo : installedPackages) {
            AppInfoBean appInfoBean = new AppInfoBean();
            appInfoBean.setAppName(packageInfo.applicationInfo.loadLabel(this.packageManager).toString());
            appInfoBean.setInfo(packageInfo.applicationInfo);
            // Example: with selectAll false and a saved set {"a.b"}, package "a.b" is selected and
            // every other package is not.
            if (this.selectAll) {
                appInfoBean.setSelected(true);
            } else if (stringSet.contains(packageInfo.packageName)) {
                appInfoBean.setSelected(stringSet.contains(packageInfo.packageName));
            } else {
                appInfoBean.setSelected(false);
            }
            appInfos.add(appInfoBean);
        }
        // This body runs on Dispatchers.Default, so the list goes through postValue and reaches
        // observers later on the main thread.
        this.viewModel.appInfoList.postValue(appInfos);
        return Unit.INSTANCE;
    }
}
