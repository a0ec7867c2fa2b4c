/*
 * Turns the ad section of a ConfigBean into AdSlot objects and installs them in AdManager's static
 * fields. Each AdCfg becomes one slot that carries its location and enabled flag. Each of its
 * AdSources becomes an AdEntry with a bounded close size, and the entries are ordered by priority,
 * highest first. An "AD_START" config also writes its limit and status to preferences on the way
 * through. After the loop the native-click limit is applied and the slot list replaces
 * AdManager.adConfigList, all in one pass with no suspension point.
 */
package app.manager;

import com.common.library_base.bean.AdCfg;
import com.common.library_base.bean.AdSource;
import com.common.library_base.bean.ConfigBean;

import app.ads.AdSlot;
import app.ad.manager.AdManager;
import utils.storage.AppContextHolder;
import utils.storage.PrefsStore;
import app.util.strings.StringUtils;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * 处理广告配置
 */
@DebugMetadata(c = "com.free.fastvpnpro.manager.GlobalConfigManager$dealAdConfig$2", f = "GlobalConfigManager.kt", l = {}, m = "invokeSuspend")
public final class DealAdConfig extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final ConfigBean config;

    public DealAdConfig(ConfigBean configBean, Continuation continuation) {
        super(2, continuation);
        this.config = configBean;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        // Each launch gets a new instance that shares the same config reference and keeps the
        // scope it was started in.
        DealAdConfig dealAdConfig = new DealAdConfig(this.config, completion);
        dealAdConfig.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) dealAdConfig;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        // Builds a fresh instance and runs its body at once; since the body never suspends, the
        // value returned is the final result.
        return ((DealAdConfig) (Continuation) create(value, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object data) {
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(data);
        String msg = "GlobalConfigManager -----> " + " dealAdConfig(): start deal adConfig";
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(msg);
        }
        // Stays null when getAdCfgs returns null; the method then returns null further down and
        // leaves AdManager untouched.
        Collection mediaAdSlotList = null;
        Iterable<AdCfg> adCfgs = this.config.getAdCfgs();
        if (adCfgs != null) {
            Collection slots = new ArrayList(CollectionsKt.collectionSizeOrDefault(adCfgs, 10));
            for (AdCfg adConfig : adCfgs) {
                AdSlot slot = new AdSlot();
                String adLocation = adConfig.getAdLocation();
                // A null location throws here, before the slot is added, so every ad config must
                // name its location.
                Intrinsics.checkNotNullParameter(adLocation, "adLocation");
                slot.slotName = adLocation;
                slot.enabled = adConfig.getAdStatus();
                // Only the AD_START slot writes its limit and status to preferences; if several
                // configs use that location, the last one's values remain.
                if (Intrinsics.areEqual(adConfig.getAdLocation(), "AD_START")) {
                    int limit = adConfig.getLimit();
                    PrefsStore.getInstance().openEditor().putInt("SP_SPLASH_ANIM_TIME", limit).apply();
                    boolean adStatus = adConfig.getAdStatus();
                    PrefsStore.getInstance().openEditor().putBoolean("SP_AD_START_STATUS", adStatus).apply();
                }
                List entries = new ArrayList();
                Iterable<AdSource> adSources = adConfig.getAdSources();
                if (adSources != null) {
                    for (AdSource adSource : adSources) {
                        Integer adCloseSize = adSource.getAdCloseSize();
                        // A missing close size becomes 30, and any value outside 25 to 50 is also
                        // replaced by 30: 20 gives 30, 40 stays 40, 60 gives 30.
                        int closeSize = adCloseSize != null ? adCloseSize.intValue() : 30;
                        entries.add(new AdSlot.AdEntry(adSource.getAdType(), adSource.getAdPlaceID(), adSource.getAdPlatform(), adSource.getAdWeight(), (closeSize < 25 || closeSize > 50) ? 30 : closeSize, adConfig.getAdLocation()));
                    }
                }
                // Orders entries by priority, highest first; the sort is stable, so equal
                // priorities keep their config order.
                CollectionsKt.sortWith(entries, AdWeightComparator.instance);
                slot.entries = entries;
                slots.add(slot);
            }
            mediaAdSlotList = slots;
        }
        String initMsg = "GlobalConfigManager -----> " + " dealAdConfig(): init AdManager adConfig Data";
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(initMsg);
        }
        if (mediaAdSlotList == null) {
            return null;
        }
        AdManager adManager = AdManager.Companion.getInstance();
        int nativeAdClickLimit = this.config.getNativeAdClickLimit();
        List adMediaList = CollectionsKt.toMutableList(mediaAdSlotList);
        Objects.requireNonNull(adManager);
        // Zero turns the native click limit off and a positive value turns it on with that
        // maximum; a negative value changes neither field.
        if (nativeAdClickLimit == 0) {
            AdManager.navClickLimitEnabled = false;
        }
        if (nativeAdClickLimit > 0) {
            AdManager.navClickLimitEnabled = true;
            AdManager.maxNavClicks = nativeAdClickLimit;
        }
        // Replaces the whole list with a mutable copy of the slots built above.
        AdManager.adConfigList = adMediaList;
        return Unit.INSTANCE;
    }

    public static final class AdWeightComparator<T> implements Comparator<T> {
        /**
         * Stateless, so one shared instance serves every sort.
         */
        public static final AdWeightComparator instance = new AdWeightComparator();

        @Override
        public final int compare(T a, T b) {
            // Subtracting a from b gives descending order: priorities 3 and 5 give 5 - 3 = 2,
            // which places the entry with 5 first.
            return ((AdSlot.AdEntry) b).priority - ((AdSlot.AdEntry) a).priority;
        }
    }
}
