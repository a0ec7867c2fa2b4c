/*
 * Last fallback in the server-list refresh chain. It reaches the manager only through the parent
 * SyncErrorHandler, and whatever ThirdVpnRequest does, refreshResult is completed: exceptionally
 * with the failure, or normally with Unit.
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
 * Failure handler for SecondVpnRequest. It clears the manager's loading flag and launches
 * ThirdVpnRequest, whose outcome ends the refresh.
 */
public final class ResetFlagErrorHandler extends Lambda implements Function1 {
   public final SyncErrorHandler parent;

   public ResetFlagErrorHandler(SyncErrorHandler syncHandler) {
      super(1);
      this.parent = syncHandler;
   }

   @Override
   public Object invoke(Object error) {
      Intrinsics.checkNotNullParameter((Throwable) error, "it");
      this.parent.manager.setLoading(false);
      // ThirdVpnRequest is given this handler; unlike the earlier stages there is no further
      // fallback, so its failure becomes the refresh's failure.
      AppUtils.launchWithErrorHandler(Dispatchers.getIO(), new ThirdVpnRequest(this),
            failure -> this.parent.manager.getRefreshResult().completeExceptionally((Throwable) failure),
            () -> this.parent.manager.getRefreshResult().complete(Unit.INSTANCE), 0);
      return Unit.INSTANCE;
   }
}
