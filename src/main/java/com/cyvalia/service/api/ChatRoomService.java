/*
 * Declares the Retrofit endpoints for chat room status and room capacity. Each call sends the app
 * id, time and sign as query parameters a, t and s, and the server reply arrives as a Result
 * inside an RxJava Single.
 */
package com.cyvalia.service.api;

import com.cyvalia.service.model.Result;
import com.cyvalia.service.model.RoomMaxCount;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ChatRoomService {
    /**
     * 功能 - 查询聊天室接口
     */
    @POST("status_global")
    Single<Result<Map<String, List<String>>>> queryGlobalRoomStatus(@Query("a") String appId,
                                                                    @Query("t") long time,
                                                                    @Query("s") String sign);

    /**
     * 功能 - 查询本地聊天室接口
     */
    @POST("status_local")
    Single<Result<Map<String, List<String>>>> querySpecialRoomStatus(@Query("a") String appId,
                                                                     @Query("t") long time,
                                                                     @Query("s") String sign);

    /**
     * Sends the RoomMaxCount as the JSON body. The reply carries no payload, so callers can only
     * read success or failure from the Result.
     */
    @POST("config_global_max_members_count")
    Single<Result<Void>> setGlobalRoomMaxCount(@Query("a") String appId,
                                               @Query("t") long time,
                                               @Query("s") String sign,
                                               @Body RoomMaxCount roomMaxCount);

}
