/*
 * Feeds the app list that is observed into SelectProxyAppsActivity. A non-empty list replaces the
 * adapter's data, then the refresh animation is stopped and hidden, and last the activity updates
 * its checkbox state. An empty list is only logged, and only in debug mode, leaving the shown list
 * and the running animation untouched.
 */
package app.ui.proxyapps;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.common.library_base.bean.AppInfoBean;
import com.free.fastvpnpro.R;
import com.free.fastvpnpro.ui.activity.setting.SelectProxyAppsActivity;

import app.util.strings.StringUtils;
import utils.storage.AppContextHolder;

import androidx.lifecycle.Observer;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProxyAppsObserver implements Observer<List<AppInfoBean>> {
    public final SelectProxyAppsActivity activity;

    public ProxyAppsObserver(SelectProxyAppsActivity activity) {
        this.activity = activity;
    }
    /**
     * @param apps List<AppInfoBean>
     */
    @Override
    public void onChanged(List<AppInfoBean> apps) {
        if (apps.isEmpty()) {
            // The message is built on every empty emission but is written only when
            // AppContextHolder.debugEnabled is set.
            String msg = StringUtils.appendAndCheck(new StringBuilder(), this.activity.logTag, " :数据为空了!!!", "msg");
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(msg);
            }
        } else {
            BaseQuickAdapter adapter = this.activity.adapter;
            if (adapter != null) {
                Intrinsics.checkNotNullExpressionValue(apps, "it");
                adapter.setList(apps);
                ((LottieAnimationView)activity.findViewById(R.id.mRefreshAnim)).cancelAnimation();
                LottieAnimationView mRefreshAnim = (LottieAnimationView)activity.findViewById(R.id.mRefreshAnim);
                Intrinsics.checkNotNullExpressionValue(mRefreshAnim, "mRefreshAnim");
                mRefreshAnim.setVisibility(View.GONE);
                // Runs last, after the new list is already in the adapter.
                this.activity.updateCheckBoxState();
            } else {
                // A null adapter ends in an exception here rather than being skipped.
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
        }
    }
}
