/*
 * Builds a single Retrofit client on first use: getInstance creates it under a lock, and
 * provideRequest hands out the one ApiRequest implementation. That implementation uses Gson for
 * bodies and RxJava 2 Observables for replies.
 */
package com.velvavan.tec.model.remote.api;

import com.velvavan.tec.model.remote.ApiRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. baseUrl is the server's address, a setting read when the
 * client is first built.
 */
public final class Api {
    /**
     * Retrofit requires a trailing slash here for the relative endpoint paths, and changing this
     * after getInstance has no effect.
     */
    public static String baseUrl = "https://api.app.example/";

    private static Api instance;
    private final ApiRequest request;

    private Api() {
        // Connecting and reading each give up after 15 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        request = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiRequest.class);
    }

    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    public ApiRequest provideRequest() {
        return request;
    }
}
