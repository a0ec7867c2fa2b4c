/*
 * First fallback when a server-list refresh request fails. It hands itself to SecondVpnRequest and
 * ResetFlagErrorHandler, which reach the manager and resultRef through it. refreshResult is
 * completed with Unit here only when SecondVpnRequest succeeds.
 */
package app.manager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Dispatchers;

import app.helpers.AppUtils;

/**
 * Failure handler that clears manager.loading and launches SecondVpnRequest. If that fails,
 * ResetFlagErrorHandler launches ThirdVpnRequest.
 */
public final class SyncErrorHandler extends Lambda implements Function1 {
   public final VpsManager manager;
   /**
    * A mutable holder for a VpsBean, shared by reference, so every stage given this handler sees
    * the same cell; this class never reads or writes it.
    */
   public final kotlin.jvm.internal.Ref.ObjectRef<com.common.library_base.bean.VpsBean> resultRef;

   public SyncErrorHandler(VpsManager manager, kotlin.jvm.internal.Ref.ObjectRef<com.common.library_base.bean.VpsBean> resultRef) {
      super(1);
      this.manager = manager;
      this.resultRef = resultRef;
   }

   @Override
   public Object invoke(Object error) {
      Intrinsics.checkNotNullParameter((Throwable) error, "it");
      this.manager.setLoading(false);
      AppUtils.launchWithErrorHandler(Dispatchers.getIO(), new SecondVpnRequest(this), new ResetFlagErrorHandler(this),
            () -> this.manager.getRefreshResult().complete(Unit.INSTANCE), 0);
      return Unit.INSTANCE;
   }
}
