package com.mivador.sanskar.api;

import android.os.Handler;
import android.os.Looper;

import com.mivador.sanskar.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;

    /**
     * A Retrofit on the school's API, made again whenever Constants.schoolUrl has changed.
     * Callbacks run on the main thread.
     */
    public static synchronized Retrofit getClient() {
        String baseUrl = Constants.schoolUrl + "api/";
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build();
        }
        return retrofit;
    }
}
