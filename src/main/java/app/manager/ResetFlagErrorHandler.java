package app.manager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Dispatchers;

import app.helpers.AppUtils;

/**
 * Failure handler for SecondVpnRequest. It clears the manager's state flag and launches
 * ThirdVpnRequest with no handler of its own.
 */
public final class ResetFlagErrorHandler extends Lambda implements Function1<Throwable, Unit> {
   public final SyncErrorHandler syncHandler;

   public ResetFlagErrorHandler(SyncErrorHandler syncHandler) {
      super(1);
      this.syncHandler = syncHandler;
   }

   @Override
   public Object invoke(Object error) {
      Intrinsics.checkNotNullParameter((Throwable) error, "it");
      // The manager is reached through the wrapped SyncErrorHandler, so both handlers act on the
      // same flag.
      this.syncHandler.manager.state = false;
      AppUtils.launchWithErrorHandler(Dispatchers.b_3, new ThirdVpnRequest(this, (Continuation) null), null, null, 12);
      return Unit.INSTANCE;
   }
}
