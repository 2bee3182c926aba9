package com.pridalor.moneycapita.Api;

import android.os.Handler;
import android.os.Looper;

import com.pridalor.moneycapita.MCapitaApp;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * The server at MCapitaApp.getBU(), replies parsed by Gson and handed to the callbacks on the
     * main thread, where the screens use them.
     */
    public static Retrofit getClient() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(MCapitaApp.getBU())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }
}
