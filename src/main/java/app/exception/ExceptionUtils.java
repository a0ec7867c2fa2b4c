/*
 * Turns a caught Throwable into a prefixed, localized log message chosen by its type: timeouts,
 * unknown hosts or network errors, malformed or unparseable JSON, HTTP error codes, and a generic
 * failure text for anything else. The stack trace is printed first on every path, while the
 * message itself is written with Log.e under the app's package name only when
 * AppContextHolder.debugEnabled is set. An HttpException whose code is in the 2xx range produces
 * no message at all.
 */
package app.exception;

import android.accounts.NetworkErrorException;
import android.util.Log;

import com.free.fastvpnpro.R;

import app.util.strings.StringUtils;
import utils.storage.AppContextHolder;

import com.google.gson.stream.MalformedJsonException;
import com.google.gson.JsonParseException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public final class ExceptionUtils {
    // Ghi log thông báo tương ứng với loại lỗi bắt được
    public static final void handleError(Throwable e) {
        // Runs before any type check, so every error reaches standard error even when debug
        // logging is off.
        e.printStackTrace();
        String prefix = "ExceptionUtils ----> ";
        if (!(e instanceof HttpException)) {
            // The instanceof checks run in order and the first match wins, so a type that matches
            // more than one branch gets the earlier message.
            if (e instanceof SocketTimeoutException) {
                String msg = StringUtils.newBuilderWith(prefix).append(AppContextHolder.getContext().getString(R.string.common_error_net_time_out)).toString();
                if (AppContextHolder.debugEnabled) {
                    Log.e(AppContextHolder.getContext().getPackageName(), msg);
                    return;
                }
                return;
            } else if (e instanceof UnknownHostException || e instanceof NetworkErrorException) {
                String msg = StringUtils.newBuilderWith(prefix).append(AppContextHolder.getContext().getString(R.string.common_error_net)).toString();
                if (AppContextHolder.debugEnabled) {
                    Log.e(AppContextHolder.getContext().getPackageName(), msg);
                    return;
                }
                return;
            } else if ((e instanceof MalformedJsonException) || (e instanceof JsonParseException)) {
                String msg = StringUtils.newBuilderWith(prefix).append(AppContextHolder.getContext().getString(R.string.common_error_server_json)).toString();
                if (AppContextHolder.debugEnabled) {
                    Log.e(AppContextHolder.getContext().getPackageName(), msg);
                    return;
                }
                return;
            } else {
                String msg = StringUtils.newBuilderWith(prefix).append(AppContextHolder.getContext().getString(R.string.common_error_do_something_fail)).toString();
                if (AppContextHolder.debugEnabled) {
                    Log.e(AppContextHolder.getContext().getPackageName(), msg);
                }
            }
        } else {
            // Only an HttpException reaches this branch, so the cast cannot fail.
            int code = ((HttpException) e).code();
            boolean isServerError = false;
            // Chỉ ghi log khi mã HTTP nằm ngoài khoảng 2xx
            if (200 > code || 300 <= code) {
                String logPrefix = "ExceptionUtils ----> ";
                // Both bounds are inclusive: 500, 503 and 600 count as server errors, while 404 or
                // 601 fall through to the request error text.
                if (500 <= code && 600 >= code) {
                    isServerError = true;
                }
                int messageRes = isServerError ? R.string.common_error_server : R.string.common_error_request;
                // The numeric code is appended after the localized text, for example the request
                // error message followed by errorCode: 404.
                String msg = StringUtils.newBuilderWith(logPrefix).append(AppContextHolder.getContext().getString(messageRes)).append("\n errorCode: ").append(code).toString();
                if (AppContextHolder.debugEnabled) {
                    Log.e(AppContextHolder.getContext().getPackageName(), msg);
                    return;
                }
                return;
            }
        }
    }
}
