/*
 * Decides whether a newer certificate must be fetched. The version announced in the server's
 * VpsBean is compared with the version saved under SP_CERT_VER, and only a higher announced
 * version launches CertSaver on the IO dispatcher with CertErrorHandler as its failure callback.
 * The manager and bean are fixed at construction and copied into every instance create() builds;
 * invoke() and invokeSuspend() hold the same check.
 */
package app.manager;

import com.common.library_base.bean.VpsBean;

import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import kotlin.ResultKt;
import app.helpers.AppUtils;
import utils.storage.PrefsStore;

@DebugMetadata(
   c = "com.free.fastvpnpro.manager.VpsManager$checkCertUpdate$2",
   f = "VpsManager.kt",
   l = {},
   m = "invokeSuspend"
)
public final class CertUpdateCheckTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final VpsBean vpsBean;
   public CoroutineScope scope;
   public final VpsManager manager;

   public CertUpdateCheckTask(VpsManager manager, VpsBean vpsBean, Continuation completion) {
      super(2, completion);
      this.manager = manager;
      this.vpsBean = vpsBean;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      CertUpdateCheckTask task = new CertUpdateCheckTask(this.manager, this.vpsBean, completion);
      task.scope = (CoroutineScope) value;
      return (Continuation<Unit>) (Continuation) task;
   }

   // runs the body directly instead of going through a new instance
   @Override
   public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
      Unit unit = Unit.INSTANCE;
      Intrinsics.checkNotNullParameter(completion, "completion");
      VpsManager manager = this.manager;
      VpsBean vpsBean = this.vpsBean;
      int certVer = vpsBean.getCert_ver();
      // With no saved value the stored version counts as 1. Example: cert_ver 2 with nothing saved
      // gives 2 > 1 and starts a download; cert_ver 1, or a version equal to or below the saved
      // one, starts none.
      Integer savedCertVer = PrefsStore.getInstance().prefs.getInt("SP_CERT_VER", 1);
      Intrinsics.checkNotNull(savedCertVer);
      if (certVer > savedCertVer.intValue()) {
         String certUrl = vpsBean.getCert_url();
         int newCertVer = vpsBean.getCert_ver();
         // Throws if manager is null, before anything is launched; manager is not otherwise used
         // in this check.
         Objects.requireNonNull(manager);
         // CertSaver receives the URL together with the new version number; if it fails,
         // CertErrorHandler rewrites the certificate file from the bundled asset instead.
         AppUtils.launchWithErrorHandler(Dispatchers.getIO(), new CertSaver(certUrl, newCertVer), CertErrorHandler.INSTANCE, null, 8);
      }
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed resume result is rethrown before any version check runs.
      ResultKt.throwOnFailure(result);
      int certVer = this.vpsBean.getCert_ver();
      Integer savedCertVer = PrefsStore.getInstance().prefs.getInt("SP_CERT_VER", 1);
      Intrinsics.checkNotNull(savedCertVer);
      // download the certificate only when the server announces a newer version
      if (certVer > savedCertVer.intValue()) {
         VpsManager manager = this.manager;
         String certUrl = this.vpsBean.getCert_url();
         int newCertVer = this.vpsBean.getCert_ver();
         Objects.requireNonNull(manager);
         AppUtils.launchWithErrorHandler(Dispatchers.getIO(), new CertSaver(certUrl, newCertVer), CertErrorHandler.INSTANCE, null, 8);
      }
      return Unit.INSTANCE;
   }
}
