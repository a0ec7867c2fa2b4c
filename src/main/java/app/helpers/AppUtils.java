/*
 * Static helpers for an Android app: hashing a file to MD5 hex, measuring ping latency through a
 * shell, converting dp to pixels, inflating list item views, flagging text fields that look
 * sensitive, keeping a last-click time in a view tag, setting a referrer flag in the Facebook
 * SDK's preferences, and launching coroutines with error and completion callbacks. The methods
 * keep no state of their own; the click-time getter and setter agree only by using the same view
 * tag key. Each of the three launch methods fills in default callbacks from a bitmask, checks its
 * arguments, then starts the block at once in a scope built from a context or a ViewModel.
 */
package app.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import coroutine.ErrorCallbackHandler;
import coroutine.ErrorLoggingHandler;
import coroutine.LifecycleErrorHandler;
import coroutine.ScopedBlock;
import coroutine.ThrowableIgnoreFunction;
import coroutine.ThrowableNoopFunction;
import coroutine.ThrowableSinkFunction;
import coroutine.UnitIgnoreFunction;
import coroutine.UnitNoopFunction;
import coroutine.UnitSinkFunction;

import com.facebook.FacebookSdk;
import com.facebook.appevents.codeless.internal.ViewHierarchy;
import com.facebook.internal.Validate;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import utils.storage.AppContextHolder;

public final class AppUtils {

    /**
     * Validate first requires the Facebook SDK to be initialized; apply() writes the flag
     * asynchronously to the SDK's private app-event preferences file.
     */
    public static void markReferrerUpdated() {
        Validate.sdkInitialized();
        FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE).edit().putBoolean("is_referrer_updated", true).apply();
    }
    /**
     * Streams the file through a 1024-byte buffer into an MD5 digest and returns 32 lowercase hex
     * digits; the stream is closed on both success and failure, and an error from close is
     * attached as suppressed to the original error.
     */
    public static final String md5OfFile(String path) throws IOException, NoSuchAlgorithmException {
        File file = new File(path);
        BufferedInputStream input = new BufferedInputStream(new FileInputStream(file), 1024);
        String md5;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];

            // read can return 0 before the end of the stream, so only positive counts are hashed
            // and only -1 ends the loop.
            while (true) {
                int count = input.read(buffer);
                if (count > 0)
                    digest.update(buffer, 0, count);
                if (count == -1)
                    break;
            }

            // The signum of 1 makes the digest a positive number, so the hex text never starts
            // with a minus sign; it is padded to 32 digits, keeping leading zeros.
            md5 = String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Throwable th) {
            try {
                input.close();
            } catch (Throwable closeError) {
                th.addSuppressed(closeError);
            }
            throw th;
        }
        input.close();
        return md5;
    }
    // Bits of mask pick the default callbacks: 4 for onError, 8 for onComplete
    public static void launchWithErrorHandler(CoroutineContext context, Function2 block, Function1 onError, Function0 onComplete, int mask) {
        // Defaults are set before the null checks, so a caller may pass null for any callback
        // whose bit is set; a set bit also replaces a callback that was supplied.
        if ((mask & 4) != 0) {
            onError = ThrowableNoopFunction.INSTANCE;
        }
        if ((mask & 8) != 0) {
            onComplete = UnitNoopFunction.INSTANCE;
        }
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(block, "block");
        Intrinsics.checkNotNullParameter(onError, "onError");
        Intrinsics.checkNotNullParameter(onComplete, "onComplete");
        // A new scope is made from context on each call; the factory adds its own Job when context
        // has none, so cancellation follows the context's Job when one is present.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(context);
        // onError goes to ErrorLoggingHandler, registered under CoroutineExceptionHandler.Key, and
        // onComplete travels with block inside ScopedBlock; DEFAULT start schedules the block
        // immediately.
        BuildersKt.launch(scope, new ErrorLoggingHandler(CoroutineExceptionHandler.Key, onError), CoroutineStart.DEFAULT, new ScopedBlock(block, onComplete, null));
    }

    /**
     * Runs three pings through sh and returns the first round-trip figure parsed from the summary
     * line, in milliseconds, or 1000 when the host is rejected, the run fails or no summary
     * matches.
     */
    public static float pingLatency(String host) {
        // Only plain host names and addresses may reach the shell command line
        if (host == null || !host.matches("[A-Za-z0-9._:%-]+")) {
            return 1000.0f;
        }
        // Sends three probes 0.2 s apart, and each probe waits at most 1 s for a reply.
        String pingCommand = "ping -c 3 -i 0.2 -W 1 " + host;
        float latency = 1000.0f;
        int exitCode = -1;
        // The LD_LIBRARY_PATH assignment applies only to this one command inside the shell.
        String[] cmd = new String[]{"LD_LIBRARY_PATH=/vendor/lib*:/system/lib* " + pingCommand};
        Process process = null;
        DataOutputStream dataOutputStream = null;
        String output = null;
        StringBuilder stringBuilder = null;
        StringBuilder errorBuilder = null;
        BufferedReader errorReader = null;
        BufferedReader outputReader = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            dataOutputStream = new DataOutputStream(process.getOutputStream());
            for (int index = 0; index < 1; index++) {
                String command = cmd[index];
                if (command != null) {
                    dataOutputStream.write(command.getBytes());
                    dataOutputStream.writeBytes("\n");
                    dataOutputStream.flush();
                }
            }
            // exit makes the shell end after the command, which lets waitFor return.
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();
            exitCode = process.waitFor();
            // Output is read only after the process has ended, and lines are joined with no
            // separator.
            stringBuilder = new StringBuilder();
            errorBuilder = new StringBuilder();
            outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));


            String line;

            while (true) {
                line = outputReader.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line);
            }


            while (true) {
                line = errorReader.readLine();
                if (line == null) {
                    break;
                }
                errorBuilder.append(line);
            }


        } catch (Exception e) {
            // Any failure leaves exitCode at -1, so output is taken from stderr if it was read, or
            // stays null, and latency stays 1000.
            e.printStackTrace();
        } finally {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (outputReader != null) {
                    outputReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        // A successful run is read from stdout, a failed one from stderr
        if (exitCode == 0) {
            if (stringBuilder != null) {
                output = stringBuilder.toString();
            }
        } else {
            if (errorBuilder != null) {
                output = errorBuilder.toString();
            }
        }
        if (AppContextHolder.debugEnabled) {
            Log.i("PingUtils", "ping ----> " + output);
        }
        if (!TextUtils.isEmpty(output)) {
            // Matches a summary such as "= 10.1/12.3/15.0/1.2 ms", where group 1 is 10.1, the
            // first of the slash-separated values, which ping reports as the minimum.
            Matcher matcher = Pattern.compile("=\\s*([\\d\\.]+)/([\\d\\.]+)/([\\d\\.]+)/.*\\s*ms").matcher(output);
            if (matcher.find()) {
                latency = Float.parseFloat(matcher.group(1));
            }
            if (AppContextHolder.debugEnabled) {
                Log.i("PingUtils", "ping ----> " + latency);
            }
        }
        return latency;
    }

    /**
     * Uses the system display density rather than a context's, and adds 0.5 before truncating to
     * round: 10 dp at density 2.625 is 26.25, plus 0.5 is 26.75, giving 26.
     */
    public static int dpToPx(float dp) {
        return (int) ((dp * Resources.getSystem().getDisplayMetrics().density) + 0.5f);
    }
    /**
     * Inflates against the parent so that its layout params apply, but attachToRoot is false, so
     * the view is not added and the caller must add it, as a RecyclerView adapter does.
     */
    public static final View inflateItemView(ViewGroup viewGroup, int layoutResId) {
        Intrinsics.checkNotNullParameter(viewGroup, "$this$getItemView");
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "LayoutInflater.from(this\u2026layoutResId, this, false)");
        return itemView;
    }
    /**
     * Returns true for a TextView that is a password field, holds a Luhn-valid number of 12 to 19
     * digits once whitespace is removed, has a name, postal address, phone or email input type, or
     * whose text is an email address; any other view gives false.
     */
    public static boolean isSensitiveField(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Either the exact password input type or a password transformation counts as a
            // password field.
            if (textView.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD || (textView.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                return true;
            }
            String text = ViewHierarchy.getTextOfView(textView).replaceAll("\\s", "");
            int length = text.length();
            if (length >= 12 && length <= 19) {
                // Luhn checksum, doubling every second digit from the right
                boolean doubleDigit = false;
                boolean digitsOnly = true;
                int sum = 0;
                // For 4111111111111111, the leading 4 is doubled to 8, seven doubled 1s give 14
                // and eight plain 1s give 8, so the sum is 30 and the check passes.
                for (int index = length - 1; index >= 0; index--) {
                    int digit = text.charAt(index) - '0';
                    // A non-digit ends the loop and skips the checksum, and the text then falls
                    // through to the input-type checks.
                    if (digit < 0 || digit > 9) {
                        digitsOnly = false;
                        break;
                    }
                    if (doubleDigit) {
                        digit *= 2;
                        if (digit > 9) {
                            // This is the same as subtracting 9: 7 doubled is 14, which becomes 5.
                            digit = (digit % 10) + 1;
                        }
                    }
                    sum += digit;
                    doubleDigit = !doubleDigit;
                }
                if (digitsOnly && sum % 10 == 0) {
                    return true;
                }
            }
            // Each test needs the input type to equal the constant exactly.
            if (textView.getInputType() == InputType.TYPE_TEXT_VARIATION_PERSON_NAME || textView.getInputType() == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS || textView.getInputType() == InputType.TYPE_CLASS_PHONE) {
                return true;
            }
            if (textView.getInputType() == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                return true;
            }
            // The email check uses the original text, not the whitespace-stripped copy, and empty
            // text returns false.
            String viewText = ViewHierarchy.getTextOfView(textView);
            return viewText != null && viewText.length() != 0 && Patterns.EMAIL_ADDRESS.matcher(viewText).matches();
        }
        return false;
    }
    /**
     * Reads the time stored by setLastClickTime under the same tag key; a missing tag, or a tag of
     * another type, gives 0.
     */
    public static final <T extends View> long getLastClickTime(T view) {
        Intrinsics.checkNotNullParameter(view, "$this$lastClickTime");
        Object tag = view.getTag(1766613352);
        if (!(tag instanceof Long)) {
            tag = null;
        }
        Long l = (Long) tag;
        if (l != null) {
            return l.longValue();
        }
        return 0;
    }


    // Bits of mask pick the default callbacks: 2 for onError, 4 for onComplete
    public static void launchInLifecycle(ViewModel owner, Function2 block, Function1 onError, Function0 onComplete, int mask) {
        // These defaults use bits 2 and 4, not 4 and 8 as in the other launch methods, and they
        // are set before the null checks.
        if ((mask&2)!=0) {
            onError = ThrowableSinkFunction.INSTANCE;
        }
        if ((mask&4)!=0) {
            onComplete = UnitSinkFunction.INSTANCE;
        }
        Intrinsics.checkNotNullParameter(owner, "$this$launch");
        Intrinsics.checkNotNullParameter(block, "block");
        Intrinsics.checkNotNullParameter(onError, "onError");
        Intrinsics.checkNotNullParameter(onComplete, "onComplete");
        // viewModelScope is cancelled when the ViewModel is cleared, so the block stops with it;
        // the owner is also passed to LifecycleErrorHandler along with onError.
        CoroutineScope scope = ViewModelKt.getViewModelScope(owner);
        BuildersKt.launch(scope, new LifecycleErrorHandler(CoroutineExceptionHandler.Key, owner, onError), CoroutineStart.DEFAULT, new ScopedBlock(block, onComplete, null));
    }

    /**
     * Boxes the time into a Long under the key that getLastClickTime reads, so the key must stay
     * the same in both methods.
     */
    public static final <T extends View> void setLastClickTime(T view, long time) {
        Intrinsics.checkNotNullParameter(view, "$this$lastClickTime");
        view.setTag(1766613352, Long.valueOf(time));
    }
    // Bits of mask pick the default callbacks: 4 for onError, 8 for onComplete
    public static void launchInContext(CoroutineContext context, Function2 block, Function1 onError, Function0 onComplete, int mask) {
        // Follows the same flow as launchWithErrorHandler and differs only in the default
        // callbacks and in passing onError to ErrorCallbackHandler.
        if ((mask & 4) != 0) {
            onError = ThrowableIgnoreFunction.INSTANCE;
        }
        if ((mask & 8) != 0) {
            onComplete = UnitIgnoreFunction.INSTANCE;
        }
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(block, "block");
        Intrinsics.checkNotNullParameter(onError, "onError");
        Intrinsics.checkNotNullParameter(onComplete, "onComplete");
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(context);
        BuildersKt.launch(scope, new ErrorCallbackHandler(CoroutineExceptionHandler.Key, onError), CoroutineStart.DEFAULT, new ScopedBlock(block, onComplete, null));
    }

}
