/*
 * Turns a chosen server and its measured ping into a ConnectionBean and posts it to
 * MainViewModel.selectedConnection. The port lists come from two comma-separated strings on the
 * server. The tports string gives the IKEv ports from its "udp:" entries, and the oports string
 * gives the TCP and UDP ports from its "tcp:" and "udp:" entries. With a null server nothing is
 * posted.
 */
package app.viewmodel;

import com.common.library_base.bean.BaseServer;
import com.common.library_base.bean.ConnectionBean;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

@DebugMetadata(c = "com.free.fastvpnpro.vm.MainViewModel$setVpnConnectData$1", f = "MainViewModel.kt", l = {}, m = "invokeSuspend")
public final class SetVpnConnectDataContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Copied unchanged into the bean.
    public final float ping;
    // May be null; the body then returns without posting anything.
    public final BaseServer server;
    public CoroutineScope scope;
    public final MainViewModel viewModel;

    public SetVpnConnectDataContinuation(MainViewModel mainViewModel, BaseServer baseServer, float ping, Continuation completion) {
        super(2, completion);
        this.viewModel = mainViewModel;
        this.server = baseServer;
        this.ping = ping;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        SetVpnConnectDataContinuation continuation = new SetVpnConnectDataContinuation(this.viewModel, this.server, this.ping, completion);
        continuation.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) continuation;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        // Runs the body to completion immediately, since it never suspends.
        return ((SetVpnConnectDataContinuation) (Object) create(value, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ConnectionBean connectionBean = new ConnectionBean();
        BaseServer baseServer = this.server;
        if (baseServer != null) {
            connectionBean.setCountry(baseServer.getCountry());
            connectionBean.setHost(baseServer.getHost());
            connectionBean.setLoad(baseServer.getLoad());
            connectionBean.setAlias(baseServer.getAlisa_name());
            connectionBean.setPing(this.ping);
            // Exactly "" is stored as null. A non-empty string with no "udp:" entries gives an
            // empty list instead.
            if (Intrinsics.areEqual(baseServer.getTports(), "")) {
                connectionBean.setIkevPorts(null);
            } else {
                String tports = baseServer.getTports();
                // A limit of 0 means no limit, so every comma-separated piece is kept. Pieces are
                // not trimmed, so " udp:500" does not match below.
                List parts = StringsKt.split(tports, new String[]{","}, false, 0);
                ArrayList ikevPorts = new ArrayList();
                Iterator it = parts.iterator();
                while (it.hasNext()) {
                    String port = (String) it.next();
                    // Example: "udp:500,udp:4500,tcp:443" gives ["500", "4500"], and the "tcp:"
                    // entry is dropped. Matching is case-sensitive.
                    if (StringsKt.startsWith(port, "udp:", false)) {
                        // replace removes every "udp:" in the piece, not only the leading one.
                        ikevPorts.add(StringsKt.replace(port, "udp:", "", false));
                    }
                }
                connectionBean.setIkevPorts(ikevPorts);
            }
            // An empty oports clears both TCP and UDP lists to null together.
            if (Intrinsics.areEqual(baseServer.getOports(), "")) {
                connectionBean.setTcpPorts(null);
                connectionBean.setUdpPorts(null);
            } else {
                String oports = baseServer.getOports();
                List otherParts = StringsKt.split(oports, new String[]{","}, false, 0);
                ArrayList tcpPorts = new ArrayList();
                ArrayList udpPorts = new ArrayList();
                Iterator otherIt = otherParts.iterator();
                while (otherIt.hasNext()) {
                    String port = (String) otherIt.next();
                    // Example: "tcp:443,udp:1194,x" gives tcp ["443"] and udp ["1194"]. Pieces
                    // with neither prefix are dropped.
                    if (StringsKt.startsWith(port, "tcp:", false)) {
                        tcpPorts.add(StringsKt.replace(port, "tcp:", "", false));
                    }
                    if (StringsKt.startsWith(port, "udp:", false)) {
                        udpPorts.add(StringsKt.replace(port, "udp:", "", false));
                    }
                }
                connectionBean.setTcpPorts(tcpPorts);
                connectionBean.setUdpPorts(udpPorts);
            }
            MainViewModel mainViewModel = this.viewModel;
            Objects.requireNonNull(mainViewModel);
            // postValue may be called from any thread and delivers the bean to observers on the
            // main thread.
            mainViewModel.selectedConnection.postValue(connectionBean);
        }
        return Unit.INSTANCE;
    }
}
