/*
 * Rewrites each outgoing OkHttp request into one of three forms, chosen by URL substrings and the
 * HTTP method. Calls to google.com, util/ipJson, util/ip2loc, or any GET are resent as a bodyless
 * GET. The two document endpoints are sent as plain JSON POSTs. Every other request has its body
 * AES-encrypted through CryptsUtils and Base64-encoded, is sent as an octet-stream POST, and has
 * its response Base64-decoded, decrypted, decoded again and gunzipped before being rewrapped in a
 * new Response. Any Exception in the main flow falls back to sending the original request
 * unchanged.
 */
package app.interceptor;

import android.util.Base64;
import android.util.Log;

import com.crypts.CryptsUtils;

import app.util.strings.StringUtils;
import utils.storage.AppContextHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Handshake;
import okhttp3.Headers;

import okio.Buffer;

// Lớp sử lý các thông số truyền lên và nhận về từ server
public final class JsonDataInterceptor implements Interceptor {
    /**
     * Returns either the response for the rewritten request or, for the encrypted route, a copy of
     * that response whose body holds the decoded bytes.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        // Thực hiện giải mã nội dung response
        Request request = chain.request();
        String url = request.url().toString();
        try {
            /* Nếu là các request đến các địa chỉ :
             * google.com , util/ipJson , util/ip2loc , hoặc khi mà có method GET của các request */
            if (StringsKt.contains(url, "google.com", false) || StringsKt.contains(url, "util/ipJson", false) || StringsKt.contains(url, "util/ip2loc", false) || StringsKt.equals(request.method(), "get", true)) {
                Request.Builder getBuilder = request.newBuilder();
                // Passing a null body drops any payload; OkHttp requires GET requests to have no
                // body.
                getBuilder.method("GET", null);
                return chain.proceed(getBuilder.build());
            } else if (StringsKt.contains(url, "fast/s/doc/servers", false) || StringsKt.contains(url, "fast/doc/conf", false)) {
                String testUrlMsg = "JsonDataInterceptor >>>>>>> " + " test url: " + url;
                if (AppContextHolder.debugEnabled) {
                    Log.i(AppContextHolder.getContext().getPackageName(), testUrlMsg);
                }
                // Thực hiện dữ liệu JSON thuần -> không mã hóa
                Buffer jsonBuffer = new Buffer();
                RequestBody originalBody = request.body();
                if (originalBody != null) {
                    originalBody.writeTo(jsonBuffer);
                }
                byte[] jsonBytes = jsonBuffer.readByteArray();
                RequestBody typeSourceBody = request.body();
                RequestBody jsonBody = RequestBody.Companion.create(jsonBytes, typeSourceBody != null ? typeSourceBody.contentType() : null);
                Request.Builder jsonBuilder = request.newBuilder();
                // addHeader appends rather than replaces, so any Content-Type header already on
                // the request stays alongside this one.
                jsonBuilder.addHeader("Content-Type", "application/json");
                // Any method other than GET reaching this branch, for example PUT, is sent as
                // POST.
                jsonBuilder.method("POST", jsonBody);
                return chain.proceed(jsonBuilder.build());
            } else {
                // Sử lý giải mã với các loại dữ liêu mã hóa khác
                String cryptUrlMsg = "JsonDataInterceptor >>>>>>>  request url need to crypt: " + url;
                if (AppContextHolder.debugEnabled) {
                    Log.i(AppContextHolder.getContext().getPackageName(), cryptUrlMsg);
                }
                // Thực hiện sử lý dữ liệu JSON
                Buffer requestBuffer = new Buffer();
                RequestBody originalBody = request.body();
                if (originalBody != null) {
                    originalBody.writeTo(requestBuffer);
                }
                byte[] requestBytes = requestBuffer.readByteArray();
                try {
                    // Mã hóa
                    if (!(requestBytes.length == 0)) {
                        String oldDataMsg = "JsonDataInterceptor >>>>>>>  request old data: " + new String(requestBytes, Charsets.UTF_8);
                        if (AppContextHolder.debugEnabled) {
                            Log.i(AppContextHolder.getContext().getPackageName(), oldDataMsg);
                        }
                        // Raw JSON bytes become AES ciphertext, then Base64 ASCII text; NO_WRAP
                        // keeps the encoded text on a single line with no line breaks.
                        requestBytes = CryptsUtils.encryptAESData(requestBytes);
                        requestBytes = Base64.encode(requestBytes, Base64.NO_WRAP);
                        String base64Msg = "JsonDataInterceptor >>>>>>>  request base64: " + new String(requestBytes, Charsets.UTF_8);
                        if (AppContextHolder.debugEnabled) {
                            Log.i(AppContextHolder.getContext().getPackageName(), base64Msg);
                        }
                    }
                } catch (Throwable error) {
                    String requestErrorMsg = "JsonDataInterceptor >>>>>>>  request error: " + error;
                    if (AppContextHolder.debugEnabled) {
                        Log.i(AppContextHolder.getContext().getPackageName(), requestErrorMsg);
                    }
                }
                RequestBody typeSourceBody = request.body();
                RequestBody encryptedBody = RequestBody.Companion.create(requestBytes, typeSourceBody != null ? typeSourceBody.contentType() : null);
                Request.Builder encryptedBuilder = request.newBuilder();
                encryptedBuilder.addHeader("Content-Type", "application/octet-stream");
                // gửi request
                Response response;
                // A failure while sending is swallowed and leaves response null, which the check
                // below handles.
                try {
                    encryptedBuilder.method("POST", encryptedBody);
                    response = chain.proceed(encryptedBuilder.build());
                } catch (Exception proceedError) {
                    proceedError.printStackTrace();
                    response = null;
                }
                // dịch ngược lại phản hồi
                ResponseBody responseBody = response != null ? response.body() : null;
                // With no response or no body, the original unencrypted request is sent again and
                // its response is returned undecoded.
                if (responseBody == null) {
                    return chain.proceed(request);
                }
                // bytes() reads the whole body and closes it, so the returned response must carry
                // the new body built below.
                byte[] responseBytes = responseBody.bytes();
                try {
                    if (!(responseBytes.length == 0)) {
                        // This reverses the sender's layering in order: Base64 text, then AES
                        // ciphertext, then Base64 text again, then gzip bytes.
                        responseBytes = Base64.decode(responseBytes, Base64.NO_WRAP);
                        responseBytes = CryptsUtils.decryptAESData(responseBytes);
                        responseBytes = Base64.decode(responseBytes, Base64.NO_WRAP);
                        // Giải nén dữ liệu gzip
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(responseBytes));
                        // The stream is read in 20480-byte chunks until read returns -1 at end of
                        // stream.
                        byte[] readBuffer = new byte[20480];
                        while (true) {
                            int read = gzipInputStream.read(readBuffer);
                            if (read < 0) {
                                break;
                            }
                            byteArrayOutputStream.write(readBuffer, 0, read);
                        }
                        gzipInputStream.close();
                        responseBytes = byteArrayOutputStream.toByteArray();
                    }
                } catch (Throwable error) {
                    String responseErrorMsg = "JsonDataInterceptor >>>>>>>  response error: " + error;
                    if (AppContextHolder.debugEnabled) {
                        Log.i(AppContextHolder.getContext().getPackageName(), responseErrorMsg);
                    }
                }
                MediaType contentType = responseBody.contentType();
                Buffer contentBuffer = new Buffer();
                contentBuffer.write(responseBytes);
                // The length is taken from the final decoded array, so the body's reported length
                // matches its actual content.
                ResponseBody newBody = ResponseBody.Companion.create(contentBuffer, contentType, (long) responseBytes.length);
                Request responseRequest = response.request();
                Protocol protocol = response.protocol();
                int code = response.code();
                String message = response.message();
                Handshake handshake = response.handshake();
                // Headers are copied unchanged from the server response.
                Headers.Builder headersBuilder = response.headers().newBuilder();
                Response networkResponse = response.networkResponse();
                Response cacheResponse = response.cacheResponse();
                Response priorResponse = response.priorResponse();
                long sentRequestAtMillis = response.sentRequestAtMillis();
                long receivedResponseAtMillis = response.receivedResponseAtMillis();
                // These checks mirror what Response.Builder.build() itself requires. The
                // IllegalStateException they throw is caught below, which leads to the original
                // request being resent.
                if (!(code >= 0)) {
                    throw new IllegalStateException(("code < 0: " + code).toString());
                } else if (responseRequest == null) {
                    throw new IllegalStateException("request == null".toString());
                } else if (protocol == null) {
                    throw new IllegalStateException("protocol == null".toString());
                } else if (message != null) {
                    // Apart from the body, the rebuilt response keeps the request, protocol,
                    // handshake, chained network, cache and prior responses, and timestamps of the
                    // original.
                    return new Response.Builder().request(responseRequest).protocol(protocol).message(message).code(code).handshake(handshake).headers(headersBuilder.build()).body(newBody).networkResponse(networkResponse).cacheResponse(cacheResponse).priorResponse(priorResponse).sentRequestAtMillis(sentRequestAtMillis).receivedResponseAtMillis(receivedResponseAtMillis).build();
                } else {
                    throw new IllegalStateException("message == null".toString());
                }
            }
        } catch (Exception e) {
            StringBuilder errorBuilder = new StringBuilder();
            errorBuilder.append("JsonDataInterceptor >>>>>>> ");
            errorBuilder.append(" errorMsg: ");
            errorBuilder.append(e.getMessage());
            String errorMsg = errorBuilder.toString();
            if (AppContextHolder.debugEnabled) {
                // The message is written through StringUtils.logInfo rather than Log.i, and only
                // when debug logging is on.
                StringUtils.logInfo(errorMsg);
            }
            e.printStackTrace();
            return chain.proceed(request);
        }
    }
}
