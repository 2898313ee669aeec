/*
 * Declares Retrofit endpoints that fetch configuration objects. Unlike the chat services, the two
 * GET calls pass appId and userId under their full query names, and only the global one also sends
 * sign and time.
 */
package com.cyvalia.service.api;

import com.cyvalia.config.model.GlobalConfig;
import com.cyvalia.config.model.SwitchConfig;
import com.cyvalia.config.model.UIConfig;
import com.cyvalia.service.model.Result;
import com.cyvalia.service.model.SwitchParam;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：Chat UI 配置接口
 */
public interface ConfigService {

    /**
     * 获取全局配置
     */
    @GET("v2global_config")
    Single<Result<GlobalConfig>> queryConfig(@Query("appId") String appId, @Query("userId") String userId, @Query("sign") String sign, @Query("time") long time);

    /**
     * 获取配色配置
     */
    @GET("v2ui")
    Single<Result<UIConfig>> queryUIConfig(@Query("appId") String appId, @Query("userId") String userId);



    /**
     * Takes all its input from the SwitchParam body and sends no query parameters.
     */
    @POST("v2")
    Single<Result<SwitchConfig>> querySwitch(@Body SwitchParam switchParam);
}
