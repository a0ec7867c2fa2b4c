/*
 * Rebuilds the stored certificate file from a bundled asset. The asset is read fully into memory,
 * decrypted with CryptsUtils, decoded as UTF-8 and passed through CertParser.parseCer, and the
 * result is encrypted again and written to the app-private file ccert.txt. CertErrorHandler
 * launches an instance on the IO dispatcher; create() and invoke() each make a fresh instance
 * bound to the caller's completion and scope, and invokeSuspend does the work. A missing asset or
 * an output file that cannot be opened only logs a stack trace and ends the task; other failures
 * close the open streams and propagate to the launcher.
 */
package app.manager;

import android.content.Context;

import com.crypts.CryptsUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

import app.vpn.profile.CertParser;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import utils.storage.AppContextHolder;

@DebugMetadata(
   c = "com.free.fastvpnpro.manager.VpsManager$getCertContent$2$1",
   f = "VpsManager.kt",
   l = {},
   m = "invokeSuspend"
)
public final class CertFileWriteTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public CoroutineScope scope;

   public CertFileWriteTask(Continuation completion) {
      super(2, completion);
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      CertFileWriteTask task = new CertFileWriteTask(completion);
      task.scope = (CoroutineScope) value;
      return (Continuation<Unit>) (Continuation) task;
   }

   @Override
   public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      CertFileWriteTask task = new CertFileWriteTask(completion);
      task.scope = (CoroutineScope) value;
      Unit unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      try {
         // Rethrows if the coroutine resumed with a failure, so no file work starts in that case.
         ResultKt.throwOnFailure(result);
         InputStream stream;
         try {
            stream = AppContextHolder.getContext().getAssets().open("one");
         } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing asset is not an error here: stream stays null and the task returns Unit
            // without touching ccert.txt.
            stream = null;
         }
         if (stream != null) {
            // both streams are closed the way Kotlin's use {} closes them
            done: {
               Throwable failure;
               failed: {
                  byte[] certData;
                  FileOutputStream output;
                  try {
                     // Reads in chunks of up to 1 MiB; the loop ends when read returns -1 at end
                     // of stream, and the whole asset is held in memory.
                     byte[] buffer = new byte[1048576];
                     ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                     while (true) {
                        int read = stream.read(buffer);
                        if (read <= 0) {
                           break;
                        }
                        bytes.write(buffer, 0, read);
                        bytes.flush();
                     }
                     byte[] cryptData = bytes.toByteArray();
                     bytes.close();
                     // Because of this decrypt, parse and encrypt round trip, ccert.txt holds the
                     // parsed certificate text in encrypted form, not the raw asset bytes.
                     byte[] decrypted = CryptsUtils.decryptData(cryptData);
                     Intrinsics.checkNotNullExpressionValue(decrypted, "CryptsUtils.decryptData(cryptData)");
                     Charset charset = Charsets.UTF_8;
                     String parsed = CertParser.parseCer(new String(decrypted, charset));
                     Intrinsics.checkNotNullExpressionValue(parsed, "parseCer");
                     byte[] plain = parsed.getBytes(charset);
                     certData = CryptsUtils.encryptData(plain);
                     try {
                        // With Context.MODE_PRIVATE an existing file is replaced rather
                        // than appended to.
                        output = AppContextHolder.getContext().openFileOutput("ccert.txt", Context.MODE_PRIVATE);
                     } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        output = null;
                     }
                     if (output == null) {
                        // The output could not be opened, so writing is skipped and control leaves
                        // through done, where the input stream is closed with no cause.
                        break done;
                     }
                  } catch (Throwable e) {
                     failure = e;
                     break failed;
                  }
                  try {
                     output.write(certData);
                     output.flush();
                  } catch (Throwable e) {
                     try {
                        throw e;
                     } catch (Throwable rethrown) {
                        try {
                           // Closes the output with the write error as cause; that error then
                           // becomes failure and is also used when the input stream is closed
                           // below.
                           CloseableKt.closeFinally(output, e);
                           throw rethrown;
                        } catch (Throwable closeError) {
                           failure = closeError;
                           break failed;
                        }
                     }
                  }
                  try {
                     // Normal path: close the output here, then the input stream after the done
                     // block.
                     CloseableKt.closeFinally(output, null);
                     break done;
                  } catch (Throwable e) {
                     failure = e;
                  }
               }
               try {
                  // Rethrows the recorded failure; the finally block closes the input stream with
                  // it as cause before the exception leaves.
                  throw failure;
               } finally {
                  CloseableKt.closeFinally(stream, failure);
               }
            }
            CloseableKt.closeFinally(stream, null);
         }
         return Unit.INSTANCE;
      } catch (Throwable e) {
         // Any Throwable, including a checked IOException from reading or writing, leaves here
         // unchanged for the coroutine launcher to handle.
         throw rethrowUnchecked(e);
      }
   }

   // throws a checked exception without declaring it, as Kotlin code may
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
