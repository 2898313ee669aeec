package com.cyvalia.service.api;

import com.cyvalia.service.model.BanUserMessageInfo;
import com.cyvalia.service.model.BaseUserInfo;
import com.cyvalia.service.model.ReportMessageInfo;
import com.cyvalia.service.model.ReportUserInfo;
import com.cyvalia.service.model.Result;
import com.cyvalia.service.model.ShieldInfo;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.service.model.UserRelationInfo;
import com.cyvalia.service.model.UserRelationParams;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：ChatUi 相关服务
 */
public interface ChatCommonService {

    /**
     * 功能 - 屏蔽指定用户
     */
    @Deprecated
    @POST("shield_user")
    Single<Result<Void>> shieldUser(@Query("a") String appId,
                                      @Query("t") long time,
                                      @Query("s") String sign,
                                      @Body ShieldInfo shieldInfo);


    /**
     * 功能 - 取消屏蔽指定用户
     */
    @Deprecated
    @POST("unshield_user")
    Single<Result<Void>> unShieldUser(@Query("a") String appId,
                                        @Query("t") long time,
                                        @Query("s") String sign,
                                        @Body ShieldInfo shieldInfo);



    /**
     * 功能 - 获取屏蔽用户列表
     */
    @Deprecated
    @POST("shield_list")
    Single<Result<List<UserInfo>>> queryShieldUserList(@Query("a") String appId,
                                                         @Query("t") long time,
                                                         @Query("s") String sign,
                                                         @Body BaseUserInfo baseUserInfo);



    /**
     * 功能 - 设置用户关联分组
     */
    @POST("user_relation_set")
    Single<Result<Void>> updateUserRelationList(@Query("a") String appId,
                                                  @Query("t") long time,
                                                  @Query("s") String sign,
                                                  @Body UserRelationInfo userRelationInfo);


    /**
     * 功能 - 获取用户关联分组
     */
    @POST("user_relation_get")
    Single<Result<Map<String, UserRelationInfo>>> queryUserRelationList(@Query("a") String appId,
                                                                        @Query("t") long time,
                                                                        @Query("s") String sign,
                                                                        @Body UserRelationParams userRelationParams);

    /**
     * 功能 - 上报恶意头像
     */
    @POST("report_user_head_portrait")
    Single<Result<Void>> reportUserPhoto(@Query("a") String appId,
                                           @Query("t") long time,
                                           @Query("s") String sign,
                                           @Body ReportUserInfo reportUserInfo);




    /**
     * 功能 - 上报恶意信息
     */
    @POST("report_user_message")
    Single<Result<Void>> reportUserMessage(@Query("a") String appId,
                                             @Query("t") long time,
                                             @Query("s") String sign,
                                             @Body ReportMessageInfo reportMessageInfo);


    /**
     * 功能 - 禁言用户信息
     */
    @POST("ban_user")
    Single<Result<Void>> banUserMessage(@Query("a") String appId,
                                          @Query("t") long time,
                                          @Query("s") String sign,
                                          @Body BanUserMessageInfo banUserMessageInfo);

    /**
     * 功能 - 取消禁言用户信息
     */
    @POST("unban_user")
    Single<Result<Void>> unBanUserMessage(@Query("a") String appId,
                                            @Query("t") long time,
                                            @Query("s") String sign,
                                            @Body BaseUserInfo baseUserInfo);

    /**
     * 功能 - 查询用户禁言信息
     */
    @POST("unban_user")
    Single<Result<Void>> queryUserBanInfo(@Query("a") String appId,
                                            @Query("t") long time,
                                            @Query("s") String sign,
                                            @Body BaseUserInfo baseUserInfo);
}
