/*
 * Copies a ConfigBean into preferences and into the manager's connect-mode list, then returns the
 * same bean as the coroutine result. Seven scalar settings, including the priority region later
 * read by GenerateVpsLiveData, go out in one editor batch. Update info, when present, goes out in
 * a second batch. The connect modes from the config replace the manager's list in place, unless
 * the config has none.
 */
package app.manager;

import com.common.library_base.bean.ConfigBean;
import com.common.library_base.bean.ConnectMode;
import com.common.library_base.bean.UpdateCfgs;

import utils.storage.AppContextHolder;
import utils.storage.PrefsStore;
import kotlin.ResultKt;
import app.util.strings.StringUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import java.util.Collection;
import java.util.List;

/**
 * 将config数据写到SP中
 */
@DebugMetadata(c = "com.free.fastvpnpro.manager.GlobalConfigManager$saveConfigsToSp$2", f = "GlobalConfigManager.kt", l = {}, m = "invokeSuspend")
public final class SaveConfigsToSp extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super ConfigBean>, Object> {
    public CoroutineScope scope;
    // The manager whose connectModes list is rewritten.
    public final GlobalConfigManager manager;
    public final ConfigBean config;

    public SaveConfigsToSp(GlobalConfigManager globalConfigManager, ConfigBean configBean, Continuation continuation) {
        super(2, continuation);
        this.manager = globalConfigManager;
        this.config = configBean;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        SaveConfigsToSp saveConfigsToSp = new SaveConfigsToSp(this.manager, this.config, completion);
        saveConfigsToSp.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) saveConfigsToSp;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super ConfigBean> completion) {
        // Builds a fresh instance and runs it at once; the body never suspends, so the returned
        // ConfigBean is final.
        return ((SaveConfigsToSp) (Continuation) create(value, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object data) {
        ResultKt.throwOnFailure(data);
        String msg = "GlobalConfigManager -----> " + " saveConfigsToSp() config 1";
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(msg);
        }
        ConfigBean it = this.config;
        int config_vpnLimitEveryDay = it.getVpnLimit();
        int config_vpnLimitTime = it.getVpnLimitTime();
        boolean config_extraShowAd = it.getExtraShowAds();
        int config_intervalToRequest = it.getInterval();
        String config_priorityRegion = it.getRegion();
        int config_subscriptionInterval = it.getSubsInterval();
        int config_subscriptionPlan = it.getSubscribePlan();
        // A null region throws before anything is written, so no setting from this config is
        // saved.
        Intrinsics.checkNotNullParameter(config_priorityRegion, "region");
        // One editor holds all seven values, so they apply together; apply updates memory at once
        // and writes to disk in the background.
        PrefsStore.getInstance().openEditor().putInt("SP_VPN_LIMIT_EVERY_DAY", config_vpnLimitEveryDay).putInt("SP_VPN_LIMIT_TIME", config_vpnLimitTime).putBoolean("SP_CONFIG_EXTRA_SHOW_AD", config_extraShowAd).putInt("SP_CONFIG_INTERVAL_TO_REQUEST", config_intervalToRequest).putString("SP_CONFIG_PRIORITY_REGION", config_priorityRegion).putInt("SP_CONFIG_SUBSCRIPTION_INTERVAL", config_subscriptionInterval).putInt("SP_CONFIG_SUBSCRIPTION_PLAN", config_subscriptionPlan).apply();
        String updateMsg = "GlobalConfigManager -----> " + " saveConfigsToSp() config 2";
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(updateMsg);
        }
        UpdateCfgs config_updateCfgs = it.getUpdateCfgs();
        // Without update config, the earlier SP_UPDATE_* values stay as they were.
        if (config_updateCfgs != null) {
            String config_message = config_updateCfgs.getMessage();
            String config_pkg = config_updateCfgs.getPkg();
            String config_title = config_updateCfgs.getTitle();
            int config_type = config_updateCfgs.getType();
            int config_version = config_updateCfgs.getVer();
            // A null message, package or title throws here, after the first batch was already
            // applied and before the connect modes are touched.
            Intrinsics.checkNotNullParameter(config_message, "message");
            Intrinsics.checkNotNullParameter(config_pkg, "pkg");
            Intrinsics.checkNotNullParameter(config_title, "title");
            PrefsStore.getInstance().openEditor().putString("SP_UPDATE_MESSAGE", config_message).putString("SP_UPDATE_PKG", config_pkg).putString("SP_UPDATE_TITLE", config_title).putInt("SP_UPDATE_TYPE", config_type).putInt("SP_UPDATE_VERSION", config_version).apply();
        }
        String modesMsg = "GlobalConfigManager -----> " + " saveConfigsToSp() config 3";
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(modesMsg);
        }
        Collection config_connectModesList = it.getConnectModes();
        // When connect modes are null or empty, the manager's existing list is kept unchanged.
        if (config_connectModesList == null || config_connectModesList.isEmpty()) {
            return it;
        }
        // Clears and refills the manager's own list, so anything holding that list sees the new
        // modes; the isEmpty check only skips clearing a list that is already empty.
        if (!this.manager.connectModes.isEmpty()) {
            this.manager.connectModes.clear();
        }
        List modeList = this.manager.connectModes;
        List<ConnectMode> connectModes = it.getConnectModes();
        Intrinsics.checkNotNull(connectModes);
        modeList.addAll(connectModes);
        // Returns the input bean so the caller can keep using it after the save.
        return it;
    }
}
