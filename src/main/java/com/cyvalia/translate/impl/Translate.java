/*
 * Defines a translation contract and its single HTTP implementation. A caller builds an Entry
 * holding the message and target language, calls translate, and hears back through Listener.
 * TranslateV2Impl returns the text unchanged when the source and target codes already match.
 * Otherwise it signs the request with an MD5 over the message, target, channel, timestamp and
 * secret, posts it as a form with OkHttp, and parses the JSON reply into a Result. Factory is
 * where the implementation is chosen, and each instance owns its own OkHttpClient.
 */
package com.cyvalia.translate.impl;

import android.text.TextUtils;
import android.util.Log;

import com.cyvalia.translate.TranslateHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

interface Translate {

    /**
     * Reports through listener rather than a return value. TranslateV2Impl calls back on the
     * caller's thread for the shortcut and error-before-send cases, and on OkHttp threads
     * otherwise.
     */
    void translate(Entry entry, Listener listener);

    interface Listener {
        void onTranslateComplete(Entry entry, Result result);
        void onTranslateError(Entry entry);
    }

    class Entry {
        private final String message;
        private final String srcLang;
        private final String dstLang;
        /**
         * Precomputed key used by hashCode and equals. It is built from message and dstLang only,
         * so two Entries that differ just in srcLang are equal.
         */
        private final String hash;

        /**
         * Leaves srcLang empty. Because isSameLang returns false for an empty code, such an entry
         * never takes the same-language shortcut in TranslateV2Impl.
         */
        public Entry(final String message,
                     final String dstLange) {
            this.message = message;
            this.srcLang = "";
            this.dstLang = dstLange;
            this.hash = generateHash();
        }

        public Entry(String message,
                     String fromLang,
                     String toLang) {
            this.message = message;
            this.srcLang = fromLang;
            this.dstLang = toLang;
            this.hash = generateHash();
        }

        public String getMessage() {
            return message;
        }

        /**
         * Joins the parts with '|' separators and treats null or empty parts as blank. For
         * example, message "hi" with dstLang "en" gives "hi|en|", and a null message with "en"
         * gives "|en|".
         */
        private String generateHash() {
            StringBuffer hash = new StringBuffer();
            if (!TextUtils.isEmpty(message)) {
                hash.append(message);
            }
            hash.append("|");
            if (!TextUtils.isEmpty(dstLang)) {
                hash.append(dstLang);
            }
            hash.append("|");
            return hash.toString();
        }

        @Override
        public int hashCode() {
            return hash.hashCode();
        }

        @Override
        public boolean equals(Object rhs) {
            if (rhs == null) {
                return false;
            }
            if (!(rhs instanceof Entry)) {
                return false;
            }
            Entry entry = (Entry)rhs;
            // generateHash always appends both separators, so a constructed Entry never has an
            // empty hash and the final string comparison decides.
            if (TextUtils.isEmpty(entry.hash)) {
                return TextUtils.isEmpty(this.hash);
            }
            return entry.hash.equals(this.hash);
        }
    }

    class Result {
        private String originalLang;
        private String targetLang;
        private String message;
        public Result(String originalLang, String targetLang, String message) {
            this.originalLang = originalLang;
            this.targetLang = targetLang;
            this.message = message;
        }

        public String getOriginalLang() {
            return originalLang;
        }

        public String getTargetLang() {
            return targetLang;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "originalLang='" + originalLang + '\'' +
                    ", targetLang='" + targetLang + '\'' +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    class TranslateV2Impl implements Translate {
        private static final String TAG = "TranslateV2Impl";
        private static final String CH = "YOUR_CHANNEL_ID";
        private static final String SECRET = "YOUR_SECRET";
        private OkHttpClient client;
        private String url;
        private static boolean DEBUG = true;
        TranslateV2Impl(String url) {
            this.url = url;
            // Connect and write give up after 10 seconds and reads after 20. A timeout reaches the
            // listener as onFailure and then onTranslateError.
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        public void translate(final Entry entry, final Listener listener) {
            try {
                // Invalid input throws into the catch below, which logs the exception and calls
                // onTranslateError. Callers therefore get an error callback instead of an
                // exception, and entry can be null in that callback.
                if (entry == null
                        || TextUtils.isEmpty(entry.message)
                        || TextUtils.isEmpty(entry.dstLang)) {
                    throw new IllegalArgumentException("Translate message is null!!");
                }
                // When the codes match, the message is returned untranslated, synchronously on the
                // calling thread, with no network call.
                if (TranslateHelper.isSameLang(entry.srcLang, entry.dstLang)) {
                    if (listener != null) {
                        listener.onTranslateComplete(entry,
                                new Result(entry.srcLang, entry.dstLang, entry.message));
                    }
                    return;
                }
                // The millisecond timestamp is both sent as t and folded into the signature, so
                // both must come from this one value.
                final String t = Long.toString(System.currentTimeMillis());
                final String sig = signature(entry, CH, t, SECRET);
                // sf is sent as the fixed value "auto" rather than entry.srcLang. The remaining
                // fields come from the entry, the constants and the values just computed.
                FormBody body = new FormBody.Builder()
                        .add("ch" , CH)
                        .add("sc", entry.message)
                        .add("sf", "auto")
                        .add("sig", sig)
                        .add("t", t)
                        .add("tf", entry.dstLang)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                // enqueue returns at once. The callbacks below run later on OkHttp's dispatcher
                // threads, not on the caller's.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (listener != null) {
                            listener.onTranslateError(entry);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // A reply that parses but carries an empty translated message counts as an
                        // error. On this network path, onTranslateComplete therefore only receives
                        // non-empty text.
                        Result result = parseResult(response);
                        if (result != null
                                && !TextUtils.isEmpty(result.getMessage())) {
                            if (listener != null) {
                                listener.onTranslateComplete(entry, result);
                            }
                        } else {
                            if (listener != null) {
                                listener.onTranslateError(entry);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Exception:", e);
                if (listener != null) {
                    listener.onTranslateError(entry);
                }
            }
        }

        /**
         * Concatenates message, dstLang, channel, timestamp and secret in that order with no
         * separators, then takes getMD5Str's lowercase UTF-8 hex. Changing the order or the
         * charset changes every signature.
         */
        private String signature(Entry entry, String ch, String t, String secret) {
            if (entry == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            builder.append(entry.message)
                    .append(entry.dstLang)
                    .append(ch)
                    .append(t)
                    .append(secret);
            return TranslateHelper.MD5.getMD5Str(builder.toString());
        }

        private Result parseResult(final Response response) {
            Result result = null;
            try {
                // Non-2xx or missing responses yield null, which onResponse turns into
                // onTranslateError.
                if (response == null || !response.isSuccessful()) {
                    return result;
                }
                String res = response.body().string();
                // getString throws if any of the three keys is missing. That exception, like
                // malformed JSON, is caught below and leaves result null.
                final JSONObject object = new JSONObject(res);
                final String originalLang = object.getString("originalLang");
                final String targetLang = object.getString("targetLang");
                final String translatedMessage = object.getString("translateMsg");
                result = new Result(originalLang, targetLang, translatedMessage);
            } catch (Exception e) {
                Log.e(TAG, "Exception:", e);
            }
            return result;
        }
    }

    class Factory {
        /**
         * Every call builds a new TranslateV2Impl and therefore a new OkHttpClient with its own
         * connection pool.
         */
        public static Translate create(String url) {
            return new TranslateV2Impl(url);
        }
    }
}
