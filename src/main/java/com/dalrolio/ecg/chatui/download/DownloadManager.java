/*
 * Downloads a URL to a local file through Retrofit and RxJava. A lazily created singleton holds
 * one Retrofit service. downloadFile returns a Single that issues the request on subscription and
 * maps the streamed body into saveDownloadFile. That method copies the body to disk and yields
 * true on success, or false after logging a write failure.
 */
package com.dalrolio.ecg.chatui.download;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.http.HttpManager;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileNotFoundException;

import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DownloadManager {

    private static final String TAG = "DownloadManager";

    private Retrofit retrofit;
    private DownloadService downloadService;

    /**
     * Holder class: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation happen once, even across threads.
     */
    private static class Instance {
        public static final DownloadManager instance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return Instance.instance;
    }

    private DownloadManager() {
        retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost")
                .client(HttpManager.getInstance().getDownloadHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        downloadService = retrofit.create(DownloadService.class);
    }

    public Single<Boolean> downloadFile(String url, String filePath) {
        return downloadFile(url, new File(filePath));
    }

    /**
     * Network failures surface as a Single error, while failures writing the file become a false
     * value instead.
     */
    public Single<Boolean> downloadFile(String url, final File file) {
        return downloadService.downloadFile(url)
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) {
                        return saveDownloadFile(responseBody, file);
                    }
                });
    }

    private boolean saveDownloadFile(ResponseBody responseBody, File file) {
        BufferedSink sink = null;
        BufferedSource source = null;
        try {
            if (responseBody == null) {
                throw new IllegalAccessException("Download file is null!");
            }
            if (file == null) {
                throw new IllegalArgumentException("Download file is null!");
            }
            source = responseBody.source();
            sink = Okio.buffer(Okio.sink(file));

            Buffer sinkBuffer = sink.buffer();

            // Each read moves at most 8192 bytes into the sink's buffer, and emit pushes completed
            // segments to the file, so memory stays bounded. A 20000-byte body needs at least
            // three reads before -1 ends the loop.
            while (source.read(sinkBuffer, 8192) != -1) {
                sink.emit();
            }

            // flush pushes any bytes that emit left buffered out to the file before true is
            // returned; the finally block closes both ends on every path.
            sink.flush();
            return true;
        } catch (FileNotFoundException e) {
            SDKLog.e(TAG, "saveDownloadFile", e);
        } catch (Exception e) {
            SDKLog.e(TAG, "saveDownloadFile", e);
        } finally {
            Util.closeQuietly(sink);
            Util.closeQuietly(source);
        }
        return false;
    }
}
