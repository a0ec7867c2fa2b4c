package app.ui.proxyapps;

import com.airbnb.lottie.LottieAnimationView;
import com.common.library_base.bean.AppInfoBean;
import com.free.fastvpnpro.R;
import com.free.fastvpnpro.ui.activity.setting.SelectProxyAppsActivity;

import app.util.strings.StringUtils;
import utils.storage.AppContextHolder;

import i.q.u;

import java.util.List;

import k.t.b.g_2;

public final class ProxyAppsObserver<T> implements u {
    public final SelectProxyAppsActivity activity;

    public ProxyAppsObserver(SelectProxyAppsActivity activity) {
        this.activity = activity;
    }
    /**
     * @param it List<AppInfoBean>
     */
    @Override
    public void a(Object it) {
        // The argument is cast to a raw List without checking its element type; an argument that
        // is not a List throws ClassCastException here.
        List<AppInfoBean> apps = (List)it;
        // An empty list leaves the adapter and the refresh animation untouched. It is only logged,
        // and only when debug logging is on.
        if (apps.isEmpty()) {
            String msg = StringUtils.appendTwoStrings(new StringBuilder(), this.activity.logTag, " :数据为空了!!!", "msg");
            AppContextHolder kt = AppContextHolder.instance;
            if (AppContextHolder.debugEnabled) {
                StringUtils.logMessage(msg);
            }
        } else {
            e.e.a.b.a.a adapter = this.activity.adapter;
            // The adapter must be assigned before the first list arrives, otherwise this path ends
            // in an exception.
            if (adapter != null) {
                g_2.d(apps, "it");
                adapter.r(apps);
                ((LottieAnimationView)activity.findViewCached(R.id.mRefreshAnim)).c();
                LottieAnimationView mRefreshAnim = (LottieAnimationView)activity.findViewCached(R.id.mRefreshAnim);
                g_2.d(mRefreshAnim, "mRefreshAnim");
                // 8 is View.GONE.
                mRefreshAnim.setVisibility(8);
                // Runs last, once the adapter already holds the new list.
                this.activity.updateCheckBoxState();
            } else {
                g_2.k("adapter");
                throw null;
            }
        }
    }
}
