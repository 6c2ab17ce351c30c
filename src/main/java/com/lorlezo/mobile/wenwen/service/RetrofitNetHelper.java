/*
 * Builds one Retrofit on first use and hands out API proxies from it. enqueueCall runs a call and
 * maps each outcome onto one of five listener callbacks. Every request passes through
 * UrlInterceptor, Gson maps camelCase fields to snake_case JSON keys, and callbacks are posted to
 * the main looper, so listeners may touch views.
 */
package com.lorlezo.mobile.wenwen.service;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.lorlezo.mobile.wenwen.BuildConfig;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.interceptor.UrlInterceptor;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the whole app: signed requests (UrlInterceptor), snake_case JSON, callbacks on
 * the main thread.
 */
public class RetrofitNetHelper {

    /**
     * Built once in getRetrofit and shared by every service proxy.
     */
    private static Retrofit retrofit;

    /**
     * Synchronized so two threads asking at the same time cannot each build a client.
     */
    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new UrlInterceptor())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.API_BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create()))
                    // 回调在主线程执行（Retrofit 只在 Dalvik 上自动这样做）
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting to the main looper queues the callback behind the main
                            // thread's current work instead of running it on the network thread.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    public static <T> T getApiService(Class<T> service) {
        // Each call makes a new proxy from the shared Retrofit, so callers may keep and reuse the
        // one they get.
        return getRetrofit().create(service);
    }

    /**
     * 2xx with data -> onSuccess(data); 2xx without body or data (e.g. 204) -> onSuccess();
     * 401 -> onTokenError(); other status -> onError(); I/O failure -> onNetError(t).
     */
    public static <T> void enqueueCall(Call<BaseResponse<T>> call, final OnCheckFinishedListener<T> listener) {
        call.enqueue(new Callback<BaseResponse<T>>() {
            @Override
            public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
                if (response.isSuccessful()) {
                    BaseResponse<T> body = response.body();
                    // A success status with no body or with data null, e.g. 204 or {"data": null},
                    // goes to the no-argument onSuccess, so onSuccess(body) always sees non-null
                    // data.
                    if (body == null || body.getData() == null) {
                        listener.onSuccess();
                    } else {
                        listener.onSuccess(body);
                    }
                } else if (response.code() == 401) {
                    listener.onTokenError();
                } else {
                    listener.onError();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
                // Retrofit also lands here on cancel and when Gson cannot parse the body, not only
                // on network I/O failures.
                listener.onNetError(t);
            }
        });
    }
}
