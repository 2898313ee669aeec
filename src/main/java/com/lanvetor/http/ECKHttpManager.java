/*
 * Singleton wrapper around one shared OkHttp client that sends GET requests and JSON POST requests
 * asynchronously and hands each outcome to an ECKHttpFinishHander. getUrl and postMap each enqueue
 * a call. A network failure passes the IOException, a response runs parseResult and passes the map
 * it returns, and an exception thrown while building the request or parsing the response is passed
 * instead. A response yields a map only when it is a successful HTTP response whose non-empty JSON
 * body carries an integer code equal to 1; other readable responses give a null map with a null
 * exception.
 */
package com.lanvetor.http;

import android.text.TextUtils;

import com.lanvetor.util.ECKMapJsonUtility;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.manager.ECKSwitchManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

/**
 * @ClassName ECKHttpManager
 * @Description http管理器
 */
public class ECKHttpManager {

    private String TAG = "ECKHttpManager";
    private static final ECKHttpManager ourInstance = new ECKHttpManager();

    public static ECKHttpManager getInstance() {
        return ourInstance;
    }

    private HttpLoggingInterceptor clientLogger = new HttpLoggingInterceptor();
    private OkHttpClient httpClient;

    /**
     * Builds the one client with 5-second connect, write and read timeouts. The logging
     * interceptor is added here once, so a later level change through setDebugMode applies to
     * calls made afterwards without rebuilding the client.
     */
    ECKHttpManager() {
        clientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(clientLogger)
                .build();

        // Runs during static initialization of the singleton, so ECKSwitchManager must already be
        // usable when getInstance is first called.
        setDebugMode(ECKSwitchManager.get().isDebugMode());
    }

    /**
     * BODY logs request and response lines, headers and bodies; NONE logs nothing.
     */
    public void setDebugMode(boolean debug) {
        if (debug) {
            clientLogger.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            clientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
    }

    /**
     * Returns null rather than throwing for a missing, unsuccessful or bodyless response and for
     * an empty body. Malformed JSON or a missing or non-integer code makes JSONObject throw, and
     * the caller reports that as the exception. Example: body {"code":1,"data":{}} gives the whole
     * top-level object as a map, code included; body {"code":0} gives null.
     */
    private Map<String, Object> parseResult(Response response) throws Exception {
        if (response == null || !response.isSuccessful() || response.body() == null) {
            return null;
        }

        // string() reads and closes the body, so the body cannot be read a second time.
        String responseData = response.body().string();
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(responseData);
        int code = jsonObject.getInt("code");
        if (code != 1) {
            return null;
        }

        return ECKMapJsonUtility.mapForJsonObject(jsonObject);
    }

    /**
     * Enqueues a GET; finishHander may be null. A request that cannot be built, for example
     * because Request.Builder rejects the url, is reported from the catch below on the caller's
     * thread; the other outcomes arrive on OkHttp's callback thread.
     */
    public void getUrl(String url, final ECKHttpFinishHander finishHander) {
        SDKLog.d(TAG, "发送GET请求:" + url);
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    SDKLog.d(TAG, "发送Post请求:" + url + "!onFailure:" + e);
                    if (finishHander != null) {
                        finishHander.requestFinish(null, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // A JSON parse failure inside parseResult lands in the catch below and is
                    // reported with a null result.
                    try {
                        Map<String, Object> resultMap = parseResult(response);
                        SDKLog.d(TAG, "发送GET请求:" + url + "!服务器返回数据:" + resultMap);

                        if (finishHander != null) {
                            finishHander.requestFinish(resultMap, null);
                        }
                    } catch (Exception e) {
                        SDKLog.d(TAG, "发送GET请求:" + url + "!收到服务器数据:" + response + "," + "解析Json发生异常:" + e);

                        if (finishHander != null) {
                            finishHander.requestFinish(null, e);
                        }
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "发送GET请求:" + url + "!构造OkHttp GET请求发生异常:" + e);

            if (finishHander != null) {
                finishHander.requestFinish(null, e);
            }
            e.printStackTrace();
        }
    }

    /**
     * Serializes parameters to JSON and posts the JSON text; the handler is called in the same
     * ways as in getUrl.
     */
    public void postMap(final String url, final Map<String, Object> parameters, final ECKHttpFinishHander finishHander) {
        SDKLog.d(TAG, "发送POST请求:" + url + "!参数:" + parameters);
        try {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            JSONObject jsonObject = ECKMapJsonUtility.jsonObjectForMap(parameters);

            final Request request;
            // A null parameters map fails instanceof, so the request gets no body and goes out
            // with OkHttp's default GET method.
            if (parameters instanceof Map) {
                // The charset in the media type makes OkHttp encode the JSON text as UTF-8.
                RequestBody body = RequestBody.create(JSON, jsonObject.toString());

                request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url)
                        .build();
            }

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    SDKLog.d(TAG, "发送POST请求:" + url + "!onFailure:" + e);
                    if (finishHander != null) {
                        finishHander.requestFinish(null, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        Map<String, Object> resultMap = parseResult(response);

                        SDKLog.d(TAG, "发送POST请求:" + url + "!服务器返回数据:" + resultMap);

                        if (finishHander != null) {
                            finishHander.requestFinish(resultMap, null);
                        }
                    } catch (Exception e) {
                        SDKLog.d(TAG, "发送POST请求:" + url + "!收到服务器数据:" + response + "," + "解析Json发生异常:" + e);

                        if (finishHander != null) {
                            finishHander.requestFinish(null, e);
                        }
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "发送POST请求:" + url + "!构造OkHttp POST请求发生异常:" + e);

            if (finishHander != null) {
                finishHander.requestFinish(null, e);
            }

            e.printStackTrace();
        }
    }
}
