/*
 * Failure callback that ignores which Throwable it received and starts CertFileWriteTask on the IO
 * dispatcher, so a failed certificate download is followed by rewriting the stored certificate
 * file from the bundled asset.
 */
package app.manager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Dispatchers;

import app.helpers.AppUtils;

public final class CertErrorHandler extends Lambda implements Function1 {
   public static final CertErrorHandler INSTANCE;

   static {
      CertErrorHandler handler = new CertErrorHandler();
      INSTANCE = handler;
   }

   public CertErrorHandler() {
      super(1);
   }

   // on failure, write the bundled certificate instead
   @Override
   public Object invoke(Object error) {
      // A null argument fails here with an exception before any task is launched.
      Intrinsics.checkNotNullParameter((Throwable) error, "it");
      AppUtils.launchInContext(Dispatchers.getIO(), new CertFileWriteTask(null), null, null, 12);
      return Unit.INSTANCE;
   }
}
