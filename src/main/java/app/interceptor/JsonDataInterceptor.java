package app.interceptor;

import android.util.Base64;
import android.util.Log;

import com.crypts.CryptsUtils;

import app.util.strings.StringUtils;
import utils.storage.AppContextHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

import k.y.e_2;

import l.b0;
import l.c0;
import l.f0;
import l.g0;
import l.j0;
import l.k0;
import l.l0;
import l.m0;
import l.p0.g.c;
import l.p0.h.g_2;
import l.y;
import l.z;

import m.f;

// Lớp sử lý các thông số truyền lên và nhận về từ server
public final class JsonDataInterceptor implements b0 {
    @Override
    public k0 a(b0.a chain) {
        // Thực hiện giải mã nội dung response
        j0.a requestBodyFactory = j0.a_4;
        g_2 realChain = (g_2) chain;
        g0 request = realChain.f;
        String url = request.b.j;
        try {
            /* Nếu là các request đến các địa chỉ :
             * google.com , util/ipJson , util/ip2loc , hoặc khi mà có method GET của các request */
            if (e_2.b(url, "google.com", false, 2) || e_2.b(url, "util/ipJson", false, 2) || e_2.b(url, "util/ip2loc", false, 2) || e_2.d(request.c_3, "get", true)) {
                g0.a getBuilder = new g0.a(request);
                getBuilder.e("GET", null);
                return realChain.a(getBuilder.b());
            } else if (e_2.b(url, "fast/s/doc/servers", false, 2) || e_2.b(url, "fast/doc/conf", false, 2)) {
                String testUrlMsg = "JsonDataInterceptor >>>>>>> " + " test url: " + url;
                if (AppContextHolder.debugEnabled) {
                    Log.i(AppContextHolder.getContext().getPackageName(), testUrlMsg);
                }
                // Thực hiện dữ liệu JSON thuần -> không mã hóa
                f jsonBuffer = new f();
                j0 originalBody = request.e_4;
                if (originalBody != null) {
                    originalBody.c(jsonBuffer);
                }
                byte[] jsonBytes = jsonBuffer.x();
                j0 typeSourceBody = request.e_4;
                j0 jsonBody = j0.a.b(requestBodyFactory, typeSourceBody != null ? typeSourceBody.b() : null, jsonBytes, 0, 0, 12);
                g0.a jsonBuilder = new g0.a(request);
                jsonBuilder.a("Content-Type", "application/json");
                jsonBuilder.e("POST", jsonBody);
                return realChain.a(jsonBuilder.b());
            } else {
                // Sử lý giải mã với các loại dữ liêu mã hóa khác
                String cryptUrlMsg = "JsonDataInterceptor >>>>>>>  request url need to crypt: " + url;
                if (AppContextHolder.debugEnabled) {
                    Log.i(AppContextHolder.getContext().getPackageName(), cryptUrlMsg);
                }
                // Thực hiện sử lý dữ liệu JSON
                f requestBuffer = new f();
                j0 originalBody = request.e_4;
                if (originalBody != null) {
                    originalBody.c(requestBuffer);
                }
                byte[] requestBytes = requestBuffer.x();
                try {
                    // Mã hóa
                    if (!(requestBytes.length == 0)) {
                        String oldDataMsg = "JsonDataInterceptor >>>>>>>  request old data: " + new String(requestBytes, k.y.a.a);
                        if (AppContextHolder.debugEnabled) {
                            Log.i(AppContextHolder.getContext().getPackageName(), oldDataMsg);
                        }
                        requestBytes = CryptsUtils.encryptAESData(requestBytes);
                        requestBytes = Base64.encode(requestBytes, 2);
                        String base64Msg = "JsonDataInterceptor >>>>>>>  request base64: " + new String(requestBytes, k.y.a.a);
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
                j0 typeSourceBody = request.e_4;
                j0 encryptedBody = j0.a.b(requestBodyFactory, typeSourceBody != null ? typeSourceBody.b() : null, requestBytes, 0, 0, 12);
                g0.a encryptedBuilder = new g0.a(request);
                encryptedBuilder.a("Content-Type", "application/octet-stream");
                // gửi request
                k0 response;
                try {
                    encryptedBuilder.e("POST", encryptedBody);
                    response = realChain.a(encryptedBuilder.b());
                } catch (Exception proceedError) {
                    proceedError.printStackTrace();
                    response = null;
                }
                // dịch ngược lại phản hồi
                l0 responseBody = response != null ? response.l_3 : null;
                if (responseBody == null) {
                    return realChain.a(request);
                }
                byte[] responseBytes = responseBody.a();
                try {
                    if (!(responseBytes.length == 0)) {
                        responseBytes = Base64.decode(responseBytes, 2);
                        responseBytes = CryptsUtils.decryptAESData(responseBytes);
                        responseBytes = Base64.decode(responseBytes, 2);
                        // Giải nén dữ liệu gzip
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(responseBytes));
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
                c0 contentType = responseBody.f();
                f contentBuffer = new f();
                contentBuffer.j0(responseBytes);
                m0 newBody = new m0(contentBuffer, contentType, (long) responseBytes.length);
                g0 responseRequest = response.f;
                f0 protocol = response.g;
                int code = response.i;
                String message = response.h;
                y handshake = response.j;
                z.a headersBuilder = response.k_4.h();
                k0 networkResponse = response.m;
                k0 cacheResponse = response.n;
                k0 priorResponse = response.o;
                long sentRequestAtMillis = response.p;
                long receivedResponseAtMillis = response.q;
                c exchange = response.r;
                if (!(code >= 0)) {
                    throw new IllegalStateException(("code < 0: " + code).toString());
                } else if (responseRequest == null) {
                    throw new IllegalStateException("request == null".toString());
                } else if (protocol == null) {
                    throw new IllegalStateException("protocol == null".toString());
                } else if (message != null) {
                    return new k0(responseRequest, protocol, message, code, handshake, headersBuilder.d(), newBody, networkResponse, cacheResponse, priorResponse, sentRequestAtMillis, receivedResponseAtMillis, exchange);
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
                StringUtils.logInfo(errorMsg);
            }
            e.printStackTrace();
            return realChain.a(request);
        }
    }
}
