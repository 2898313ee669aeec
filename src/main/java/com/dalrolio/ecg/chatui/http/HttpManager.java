/*
 * Keeps one shared pair of OkHttp clients for the whole process. The general client has 2-second
 * connect, write and read timeouts, and the download client has 5-second ones; each carries its
 * own logging interceptor. setDebugMode changes the interceptor levels in place, so clients
 * already returned by the getters log at the new level without being rebuilt.
 */
package com.dalrolio.ecg.chatui.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpManager {
    private HttpLoggingInterceptor clientLogger;
    private OkHttpClient client;
    private HttpLoggingInterceptor downloadClientLogger;
    private OkHttpClient downloadClient;

    public static HttpManager getInstance() {
        return Instance.instance;
    }

    private HttpManager() {
        clientLogger = new HttpLoggingInterceptor();
        // Both loggers start at NONE, so nothing is logged until setDebugMode(true).
        clientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);

        client = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .writeTimeout(2, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .addInterceptor(clientLogger)
                .build();

        downloadClientLogger = new HttpLoggingInterceptor();
        downloadClientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);

        downloadClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(downloadClientLogger)
                .build();
    }

    public void setDebugMode(boolean isDebugMode) {
        if (isDebugMode) {
            clientLogger.setLevel(HttpLoggingInterceptor.Level.BODY);
            // The download client logs headers only, so its response bodies never reach the log,
            // even in debug mode.
            downloadClientLogger.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        } else {
            clientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);
            downloadClientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
    }

    public OkHttpClient getHttpClient() {
        return client;
    }

    public OkHttpClient getDownloadHttpClient() {
        return downloadClient;
    }

    /**
     * The JVM initializes this holder once, on first access from getInstance, so only one
     * HttpManager is ever built.
     */
    private static class Instance {
        public static final HttpManager instance = new HttpManager();
    }
}
