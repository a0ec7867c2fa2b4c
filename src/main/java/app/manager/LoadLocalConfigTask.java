/*
 * Loads the fallback configuration bundled with the app. The config asset is read, decrypted with
 * CryptsUtils, decoded as UTF-8 and parsed as JSON into a ConfigBean, which becomes the
 * coroutine's result. Exceptions on the way, from a missing asset through decryption or parsing to
 * closing the stream, print a stack trace and yield null, so callers must treat null as no local
 * config. A Throwable that is not an Exception can still escape to the caller. invoke() builds a
 * fresh instance for the caller's completion and returns its invokeSuspend result directly, and
 * progress messages are logged only when AppContextHolder.debugEnabled is set.
 */
package app.manager;

import android.util.Log;

import com.common.library_base.bean.ConfigBean;
import com.crypts.CryptsUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.Charset;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import utils.storage.AppContextHolder;
import utils.storage.JsonUtils;

@DebugMetadata(
   c = "com.free.fastvpnpro.manager.GlobalConfigManager$useLocalConfig2$2",
   f = "GlobalConfigManager.kt",
   l = {},
   m = "invokeSuspend"
)
public final class LoadLocalConfigTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super ConfigBean>, Object> {
   public CoroutineScope scope;

   public LoadLocalConfigTask(Continuation completion) {
      super(2, completion);
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      LoadLocalConfigTask task = new LoadLocalConfigTask(completion);
      task.scope = (CoroutineScope) value;
      return (Continuation<Unit>) (Continuation) task;
   }

   @Override
   public final Object invoke(CoroutineScope value, Continuation<? super ConfigBean> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      LoadLocalConfigTask task = new LoadLocalConfigTask(completion);
      task.scope = (CoroutineScope) value;
      return task.invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      InputStream stream;
      // Shared by the failure paths below; each path sets it before its stack trace is printed.
      Exception error;
      try {
         try {
            stream = AppContextHolder.getContext().getAssets().open("config");
         } catch (FileNotFoundException e) {
            e.printStackTrace();
            stream = null;
         }
         if (stream == null) {
            // No asset means the result is null rather than an exception.
            return null;
         }
      } catch (Exception e) {
         error = e;
         error.printStackTrace();
         return null;
      }
      Object config;
      try {
         StringBuilder builder = new StringBuilder();
         String message = builder.append("GlobalConfigManager -----> ").append(" loadLocalConfigTask(): use local two")
                 .toString();
         if (AppContextHolder.debugEnabled) {
            Log.i(AppContextHolder.getContext().getPackageName(), message);
         }
         // read the whole encrypted asset into memory
         byte[] buffer = new byte[1048576];
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         while (true) {
            // read returns -1 at end of stream, which ends the loop; each pass copies up to 1 MiB.
            int read = stream.read(buffer);
            if (read <= 0) {
               break;
            }
            output.write(buffer, 0, read);
            output.flush();
         }
         byte[] encrypted = output.toByteArray();
         output.close();
         // Anything thrown by decryption, UTF-8 decoding or JSON parsing is handled by the catch
         // below.
         byte[] decryptData = CryptsUtils.decryptData(encrypted);
         Intrinsics.checkNotNullExpressionValue(decryptData, "decryptData");
         Charset charset = Charsets.UTF_8;
         String json = new String(decryptData, charset);
         StringBuilder successBuilder = new StringBuilder();
         String successMessage = successBuilder.append("GlobalConfigManager -----> ")
                 .append(" useLocalConfig(): \u7b2c\u4e8c\u79cd\u672c\u5730\u6570\u636e\u89e3\u5bc6\u65b9\u6848\u6210\u529f")
                 .toString();
         if (AppContextHolder.debugEnabled) {
            Log.i(AppContextHolder.getContext().getPackageName(), successMessage);
         }
         JsonUtils jsonUtils = JsonUtils.instance;
         // parameterizedType supplies ConfigBean as the target type; the parsed object is returned
         // only after the stream is closed below.
         config = jsonUtils.fromJson(json, jsonUtils.parameterizedType(ConfigBean.class));
      } catch (Throwable e) {
         // close the asset stream, then report the failure like the outer handler does
         try {
            throw e;
         } catch (Throwable rethrown) {
            try {
               // Closes the stream with the original error as cause. An Exception ends in a
               // printed trace and null, while an Error or other non-Exception Throwable passes
               // the catch and propagates.
               CloseableKt.closeFinally(stream, e);
               throw rethrown;
            } catch (Exception closeError) {
               error = closeError;
               error.printStackTrace();
               return null;
            }
         }
      }
      try {
         // Success path: the stream is closed before the config is returned; if closing throws,
         // the parsed config is dropped and null is returned.
         CloseableKt.closeFinally(stream, null);
         return config;
      } catch (Exception e) {
         error = e;
      }
      error.printStackTrace();
      return null;
   }
}
