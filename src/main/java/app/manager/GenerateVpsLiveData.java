/*
 * Chooses a default server among the owner's proxy groups, marks it and its group as selected, and
 * posts the sorted groups to owner.groupsLiveData. Groups are first ordered by ping. The
 * comma-separated priority region from preferences then picks matching groups: every group for a
 * VIP, only free ones otherwise. Servers in those groups whose ping is under 1.2 times the first
 * matched group's ping are ordered by OS type, and the first is chosen. When that yields nothing,
 * a fallback picks the first free group and server for non-VIP users, or the first group and
 * server for VIP users. Selection flags are set on the beans themselves, which the owner's list
 * also holds.
 */
package app.manager;

import com.common.library_base.bean.BaseServer;
import com.common.library_base.bean.VpsProxyBean;
import com.common.library_base.bean.VpsProxyFakeBean;

import utils.storage.AppContextHolder;
import utils.storage.PrefsStore;
import kotlin.ResultKt;
import kotlin.comparisons.ComparisonsKt;
import app.util.strings.StringUtils;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 生成vpsLiveData
 */
@DebugMetadata(c = "com.free.fastvpnpro.manager.VpsManager$generateVpsLiveData$2", f = "VpsManager.kt", l = {}, m = "invokeSuspend")
public final class GenerateVpsLiveData extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final VpsManager owner;

    public GenerateVpsLiveData(VpsManager vpsManager, Continuation continuation) {
        super(2, continuation);
        this.owner = vpsManager;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        GenerateVpsLiveData vpsLiveData = new GenerateVpsLiveData(this.owner, completion);
        vpsLiveData.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) vpsLiveData;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        // Builds a fresh instance and runs it at once; the body never suspends, so the value
        // returned is final.
        return ((GenerateVpsLiveData) (Continuation) create(value, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object data) {
        ResultKt.throwOnFailure(data);
        Collection proxyGroups = this.owner.proxyGroups;
        // When proxyGroups is null or empty, nothing is selected or posted.
        if (proxyGroups == null || proxyGroups.isEmpty()) {
            return Unit.INSTANCE;
        }
        // toMutableList makes a new ArrayList, so sorting leaves owner.proxyGroups in its order,
        // while the beans inside, and the select flags set on them, are shared by both lists.
        List fakeBeanMutableList = CollectionsKt.toMutableList(this.owner.proxyGroups);
        ArrayList groups = (ArrayList) fakeBeanMutableList;
        if (groups.size() > 1) {
            // Ascending group ping, so index 0 is the fastest group and the fallback looks at the
            // fastest groups first.
            CollectionsKt.sortWith(fakeBeanMutableList, new SortComparator<>(0));
        }
        // SaveConfigsToSp stores this key; "US" is used only when it was never stored.
        String regionPlans = PrefsStore.getInstance().prefs.getString("SP_CONFIG_PRIORITY_REGION", "US");
        Intrinsics.checkNotNull(regionPlans);
        int regionSelect = 0;
        // An empty region string skips region matching and goes straight to the fallback.
        if (regionPlans.length() > 0) {
            ArrayList<VpsProxyFakeBean> issueList = new ArrayList<>();
            boolean isVip = StringUtils.getNonNullBoolean(PrefsStore.getInstance().prefs, "SP_IS_VIP", false);
            // Parts are not trimmed, so "US, DE" yields " DE", which matches no country code.
            Iterator it = StringsKt.split(regionPlans, new String[]{","}, false, 0).iterator();
            // Regions form the outer loop, so issueList is ordered by region order first and ping
            // second: with regions "DE,US" and groups US at 40 and DE at 80, the list is DE then
            // US.
            while (it.hasNext()) {
                String priorCountry = (String) it.next();
                Iterator<VpsProxyFakeBean> groupIterator = groups.iterator();
                while (groupIterator.hasNext()) {
                    VpsProxyFakeBean fakeBean = groupIterator.next();
                    String countryCode = fakeBean.getCountry();
                    // Matching ignores case; a VIP takes every group of the region, others only
                    // groups marked free.
                    if (isVip) {
                        if (StringsKt.equals(priorCountry, countryCode, true)) {
                            Intrinsics.checkNotNullExpressionValue(fakeBean, "fakeBean");
                            issueList.add(fakeBean);
                        }
                    } else if (fakeBean.isFree() && StringsKt.equals(priorCountry, countryCode, true)) {
                        Intrinsics.checkNotNullExpressionValue(fakeBean, "fakeBean");
                        issueList.add(fakeBean);
                    }
                }
            }
            if (!issueList.isEmpty()) {
                // The bound comes from the first matched group, not the lowest ping overall: a
                // ping of 80 gives range 96, and servers from every matched group whose ping, cast
                // to int, is below 96 qualify.
                double ping = (double) issueList.get(0).getPing();
                int range = (int) (ping * 1.2d);
                String msg = "VpsManager ---->  range is " + range;
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo(msg);
                }
                ArrayList<VpsProxyBean> issueServers = new ArrayList<>();
                for (VpsProxyFakeBean group : issueList) {
                    for (VpsProxyBean proxy : group.getServerList()) {
                        if (((int) proxy.getPing()) < range) {
                            issueServers.add(proxy);
                        }
                    }
                }
                String serversMsg = "VpsManager ---->  issue List2 is " + issueServers;
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo(serversMsg);
                }
                if (issueServers.size() > 1) {
                    // Orders candidates by their server's OS type, lowest first; a proxy with no
                    // server sorts before all others, and ties keep their earlier order.
                    CollectionsKt.sortWith(issueServers, new SortComparator<>(1));
                }
                // No server under the bound leaves regionSelect at 0, so the fallback below still
                // runs.
                if (!issueServers.isEmpty()) {
                    VpsProxyBean selectProxy = issueServers.get(0);
                    selectProxy.setSelect(true);
                    Iterator<VpsProxyFakeBean> groupIterator = groups.iterator();
                    while (groupIterator.hasNext()) {
                        VpsProxyFakeBean selectFakeBean = groupIterator.next();
                        String groupName = selectFakeBean.getGroupName();
                        BaseServer server = selectProxy.getServer();
                        // The group is found by equal group name; only the first match is flagged,
                        // and if none matches only the server is selected.
                        if (Intrinsics.areEqual(groupName, server != null ? server.getGroup_name() : null)) {
                            selectFakeBean.setSelect(true);
                            break;
                        }
                    }
                    // Marks that a choice was made so the fallback is skipped.
                    regionSelect = 1;
                }
            }
        }
        if (regionSelect == 0) {
            // The VIP flag is read again here. A non-VIP user with no free group gets nothing
            // selected, and a free group without a free server gets only the group flagged; a VIP
            // user gets the first server of the fastest group.
            if (!StringUtils.getNonNullBoolean(PrefsStore.getInstance().prefs, "SP_IS_VIP", false)) {
                // 非VIP：选中第一个免费分组及其第一个免费服务器
                Iterator<VpsProxyFakeBean> groupIterator = groups.iterator();
                while (groupIterator.hasNext()) {
                    VpsProxyFakeBean group = groupIterator.next();
                    if (group.isFree()) {
                        group.setSelect(true);
                        Iterator<VpsProxyBean> serverIterator = group.getServerList().iterator();
                        while (serverIterator.hasNext()) {
                            VpsProxyBean freeProxy = serverIterator.next();
                            if (freeProxy.isFree()) {
                                freeProxy.setSelect(true);
                                break;
                            }
                        }
                        break;
                    }
                }
            } else {
                ((VpsProxyBean) ((VpsProxyFakeBean) groups.get(0)).getServerList().get(0)).setSelect(true);
                ((VpsProxyFakeBean) groups.get(0)).setSelect(true);
            }
        }
        // Posts the sorted copy; LiveData.postValue hands it to observers on the main thread, so
        // this body may run on any thread.
        this.owner.groupsLiveData.postValue(fakeBeanMutableList);
        return Unit.INSTANCE;
    }

    // Mode 0 compares groups by ping and mode 1 compares proxies by their server's OS type; any
    // other mode throws.
    public static final class SortComparator<T> implements Comparator<T> {
        public final int mode;

        @Override
        public final int compare(T a, T b) {
            int i = this.mode;
            if (i == 0) {
                return ComparisonsKt.compareValues(((VpsProxyFakeBean) a).getPing(), ((VpsProxyFakeBean) b).getPing());
            } else if (i == 1) {
                Integer otherOsType = null;
                BaseServer server = ((VpsProxyBean) a).getServer();
                // A missing server yields null, which compareValues ranks below every OS type.
                Integer osType = server != null ? Integer.valueOf(server.getOsType()) : null;
                BaseServer otherServer = ((VpsProxyBean) b).getServer();
                if (otherServer != null) {
                    otherOsType = Integer.valueOf(otherServer.getOsType());
                }
                return ComparisonsKt.compareValues(osType, otherOsType);
            } else {
                throw null;
            }
        }

        public SortComparator(int i) {
            this.mode = i;
        }
    }
}
