/*
 * Adds X-Access-Token, X-Timestamp and X-Nonce headers to each outgoing request, then passes it
 * down the OkHttp chain. The token comes from Generic.generateSignature over these values: the app
 * ID, the app secret, the path with its query, the method, the body text, a random UUID nonce and
 * the timestamp in seconds. Only the prodEnv flavor reads the ID and secret from SecretService.
 * Every other flavor keeps the field initial values.
 */
package com.lorlezo.mobile.wenwen.service.interceptor;

import com.lorlezo.mobile.wenwen.BuildConfig;
import com.lorlezo.mobile.wenwen.service.SecretService;
import com.lorlezo.mobile.wenwen.util.Generic;

import java.io.IOException;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.apache.commons.lang3.StringUtils;

public class UrlInterceptor implements Interceptor {

    private String appId = "YOUR_TEST_APP_ID";

    private String appSecret = "YOUR_TEST_APP_SECRET";

    public UrlInterceptor() {
        if (BuildConfig.FLAVOR.equals("prodEnv")) {
            appId = SecretService.getAppID();
            appSecret = SecretService.getAppSecert();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (request != null) {
            Request.Builder builder = request.newBuilder();
            String bodyStr = null;
            // Multipart bodies are not read, so they are signed with a null body string. Other
            // bodies, including a missing one, are turned into text.
            if (!(request.body() instanceof MultipartBody)) {
                bodyStr = bodyToString(request.body());
            }

            String nonce = UUID.randomUUID().toString();
            // The timestamp is in whole seconds. For example, 1700000000123 ms becomes
            // "1700000000".
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);
            //请求方法
            String method = request.method();
            HttpUrl httpUrl = request.url();
            // A _method query parameter replaces the method used in the signature. A POST with
            // _method=PUT is signed as PUT, while the request itself keeps POST.
            String override = httpUrl.queryParameter("_method");
            if (override != null) {
                method = override;
            }
            String apiPath = httpUrl.uri().getPath();
            String query = httpUrl.uri().getQuery();
            if (query != null) {
                // The query is appended after '?'. For example, path /v1/votes with query page=1
                // gives /v1/votes?page=1.
                apiPath = StringUtils.join(apiPath, '?', query);
            }
            builder.addHeader("X-Access-Token", Generic.generateSignature(appId, appSecret, apiPath, method, bodyStr, nonce, timestamp));
            builder.addHeader("X-Timestamp", timestamp);
            builder.addHeader("X-Nonce", nonce);

            request = builder.build();
        }
        return chain.proceed(request);
    }

    /**
     * RequestBody 转 String
     */
    private String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            // A null body is signed as an empty string. An IOException while writing the body
            // returns a fixed fallback text instead of failing the request.
            if (request != null) {
                request.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return "";
            }
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
