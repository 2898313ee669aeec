/*
 * Fetches remote feature switches with a blocking POST. Factory.create builds the V1
 * implementation for a URL, and init sends a JSON request body to that URL, then waits up to three
 * seconds for the reply. If the reply is HTTP-successful and its code is 1, its data object goes
 * to SwitchManager.init, which stores the flags. The caller's thread and OkHttp's callback thread
 * share a lock-guarded finish flag, so a reply that arrives after the wait is ignored. Network,
 * HTTP and JSON errors are logged or dropped, and the switches keep their earlier values.
 */
package com.cyvalia.gswitch;

import android.text.TextUtils;

import com.dalrolio.chat.log.SDKLog;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public interface SwitchInterface {

    void init();

    /**
     * create always returns the V1 implementation for the given URL.
     */
    class Factory {
        public static SwitchInterface create(String url) {
            return new SwitchInterface.SwitchV1Impl(url);
        }
    }

    class SwitchV1Impl implements SwitchInterface {

        private static final String TAG = "SwitchV1Impl";
        /**
         * Content type of the POST body that querySwitch builds.
         */
        private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        /*
         * {
         *      "code": 1,
         *      "message": "message",
         *      "data": {}
         * }
         */
        private static final int RESULT_OK = 1;
        /**
         * Keys of the reply envelope shown above: data is used only when code equals RESULT_OK,
         * and message is only logged.
         */
        private static final String DATA = "data";
        private static final String MESSAGE = "message";
        private static final String CODE = "code";

        private String url;
        /**
         * Monitor shared by setFinish on the waiting thread and onResponse on the callback thread,
         * so checking finish and storing the switches happen as one step.
         */
        private Object lock = new Object();
        /**
         * True once the caller has stopped waiting; onResponse parses a reply only while it is
         * false.
         */
        private boolean finish;
        private OkHttpClient client;

        SwitchV1Impl(String url) {
            this.url = url;

            // Connect, write and read may each take up to 2 seconds, so one request can outlast
            // the 3-second wait in querySwitch.
            client = new OkHttpClient.Builder()
                    .connectTimeout(2, TimeUnit.SECONDS)
                    .writeTimeout(2, TimeUnit.SECONDS)
                    .readTimeout(2, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        public void init() {
            // Blocks the caller for up to about 3 seconds; SwitchManager is filled, if at all,
            // before this returns.
            querySwitch();
        }

        private void setFinish(boolean finish) {
            synchronized (lock) {
                this.finish = finish;
            }
        }

        private void querySwitch() {
            SDKLog.d(TAG, "querySwitch start.");
            // Reset on each query, so calling init again on the same instance accepts a new reply.
            setFinish(false);

            // Counted down once, by whichever callback runs; onResponse does it in finally, so a
            // parse error still releases the wait.
            final CountDownLatch latch = new CountDownLatch(1);

            try {
                JSONObject object = getInfo();
                // The body is getInfo's object, with the keys appInfo, deviceInfo and userInfo
                // (each an empty object) and version set to 1.
                RequestBody body = RequestBody.create(JSON, object.toString());
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                final Call call = client.newCall(request);

                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        SDKLog.d(TAG, "onFailure start.");
                        // A network failure only releases the wait.
                        latch.countDown();
                        SDKLog.d(TAG, "onFailure finish.");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        SDKLog.d(TAG, "onResponse start.");
                        try {
                            SDKLog.d(TAG, "onResponse code: " + response.code());
                            // Read under the same lock that setFinish uses, so a response arriving
                            // after the wait has ended is not parsed. Its data fills the switches.
                            synchronized (lock) {
                                if (!finish) {
                                    // parseResult returns null for a failed HTTP status, an empty
                                    // body or a code other than 1, and SwitchManager.init ignores
                                    // null.
                                    SwitchManager.init(parseResult(response));
                                }
                            }
                        } catch (Exception e) {
                            // A missing code, or a data value that is not an object, raises a
                            // JSONException, which ends up here.
                            SDKLog.d(TAG, "onResponse error:", e);
                        } finally {
                            latch.countDown();
                        }
                    }
                });

                // Returns on countDown or after 3000 ms; which of the two happened is not checked,
                // because the finish flag decides whether a late reply counts.
                latch.await(3000, TimeUnit.MILLISECONDS);

                // Takes the lock, so if onResponse is still storing switches this waits for it to
                // finish; any reply after this point is skipped.
                setFinish(true);

                // enqueue marks the call as executed, so this cancels a request that is still in
                // flight after a timeout.
                if (call.isExecuted()) {
                    call.cancel();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Example: {"code":1,"message":"ok","data":{"chat":"true"}} yields {"chat":"true"}, while
         * code 0 logs the message and yields null. body().string() consumes the body, so it is
         * read only here.
         */
        private JSONObject parseResult(Response response) throws Exception {
            if (response != null && response.isSuccessful() && response.body() != null) {
                String result = response.body().string();
                SDKLog.d(TAG, "result:" + result);

                if (TextUtils.isEmpty(result)) {
                    return null;
                }
                JSONObject body = new JSONObject(result);

                if (body.getInt(CODE) == RESULT_OK) {
                    return body.getJSONObject(DATA);
                } else {
                    SDKLog.d(TAG, "body is null or err:" + body.getString(MESSAGE));
                    return null;
                }
            } else {
                SDKLog.d(TAG, "Response is null!!!");
                return null;
            }
        }

        private JSONObject getInfo() {
            JSONObject object = new JSONObject();
            try {
                object.put("appInfo", getAppInfo());
                object.put("deviceInfo", getDeviceInfo());
                object.put("userInfo", getUserInfo());
                object.put("version", 1);
            } catch (Exception e) {
                // ignore.
            }
            return object;
        }

        private JSONObject getAppInfo() {
            return new JSONObject();
        }

        private JSONObject getDeviceInfo() {
            return new JSONObject();
        }

        private JSONObject getUserInfo() {
            return new JSONObject();
        }
    }

}
