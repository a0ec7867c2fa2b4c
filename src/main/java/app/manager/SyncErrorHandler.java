package app.manager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Dispatchers;

import app.helpers.AppUtils;

/**
 * Failure handler that clears manager.state and launches SecondVpnRequest. If that fails,
 * ResetFlagErrorHandler launches ThirdVpnRequest.
 */
public final class SyncErrorHandler extends Lambda implements Function1<Throwable, Unit> {
   public final VpsManager manager;
   public final k.t.b.k_2 call;

   public SyncErrorHandler(VpsManager manager, k.t.b.k_2 call) {
      super(1);
      this.manager = manager;
      this.call = call;
   }

   @Override
   public Object invoke(Object error) {
      Intrinsics.checkNotNullParameter((Throwable) error, "it");
      // The flag is cleared before SecondVpnRequest is launched, so it is already false when that
      // request starts.
      this.manager.state = false;
      AppUtils.launchWithErrorHandler(Dispatchers.b_3, new SecondVpnRequest(this, (Continuation) null), new ResetFlagErrorHandler(this), null, 8);
      return Unit.INSTANCE;
   }
}
