/*
 * Retrofit endpoint that GETs an absolute URL and streams the body rather than buffering it in
 * memory.
 */
package com.dalrolio.ecg.chatui.download;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

interface DownloadService {
    @Streaming
    @GET()
    Single<ResponseBody> downloadFile(@Url String url);
}
