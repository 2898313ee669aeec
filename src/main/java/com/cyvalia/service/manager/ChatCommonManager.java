/*
 * Turns the ChatCommonService endpoints into app-facing calls for shielding users, user relation
 * groups, reports and bans. One lazily created instance owns a single Retrofit client built on the
 * shared HttpManager HTTP client, Gson conversion and the RxJava2 call adapter. Every method
 * follows the same path: build a SignInfo from the request's app id, pass its app id, time and
 * sign as the query values, send the request object as the body, and map the returned Result to a
 * Boolean or a list. Transport errors are not caught here and reach subscribers as Single errors.
 */
package com.cyvalia.service.manager;

import com.cyvalia.constant.Define;
import com.cyvalia.service.api.ChatCommonService;
import com.cyvalia.service.model.BanUserMessageInfo;
import com.cyvalia.service.model.BaseUserInfo;
import com.cyvalia.service.model.ReportMessageInfo;
import com.cyvalia.service.model.ReportUserInfo;
import com.cyvalia.service.model.Result;
import com.cyvalia.service.model.ShieldInfo;
import com.cyvalia.service.model.SignInfo;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.service.model.UserRelationInfo;
import com.cyvalia.service.model.UserRelationParams;
import com.dalrolio.ecg.chatui.http.HttpManager;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 描述：管理中心:黑名单、举报
 */
public class ChatCommonManager {

    private Retrofit retrofit;
    /**
     * The constructor creates this proxy once, and every request method reuses it with the
     * Retrofit configuration built there.
     */
    private ChatCommonService service;

    /**
     * Private, so the only instance comes from the holder class. The base URL is read from Define
     * once here, so a later change to that value does not reach this instance.
     */
    private ChatCommonManager() {
        retrofit = new Retrofit.Builder()
                .baseUrl(Define.ChatUrl.Chat.getUrl())
                .client(HttpManager.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        service = retrofit.create(ChatCommonService.class);
    }

    /**
     * The JVM initializes this holder class, and so builds the manager, on the first getInstance
     * call. Class initialization ensures the manager is created once even under concurrent calls.
     */
    private static class Instance {
        public static final ChatCommonManager instance = new ChatCommonManager();
    }

    public static ChatCommonManager getInstance() {
        return Instance.instance;
    }

    @Deprecated
    public Single<Boolean> shieldUser(ShieldInfo shieldInfo) {
        // The SignInfo is built when this method runs, not when the Single is subscribed, so its
        // time and sign are fixed at this point. A null shieldInfo throws NullPointerException
        // here, before any request is made.
        SignInfo signInfo = new SignInfo(shieldInfo.getAppId());
        return service.shieldUser(
                signInfo.getAppId(),
                signInfo.getTime(),
                signInfo.getSign(),
                shieldInfo)
                .map(new Function<Result<Void>, Boolean>() {
                    @Override
                    public Boolean apply(Result<Void> resultObjectResult) throws Exception {
                        // The reply maps to true only when a Result arrived and reports success. A
                        // failure reply becomes false rather than an error, so callers must check
                        // the value.
                        return resultObjectResult != null && resultObjectResult.isSuccess();
                    }
                });
    }

    @Deprecated
    public Single<Boolean> unShieldUser(ShieldInfo shieldInfo) {
        SignInfo signInfo = new SignInfo(shieldInfo.getAppId());
        return service.unShieldUser(
                signInfo.getAppId(),
                signInfo.getTime(),
                signInfo.getSign(),
                shieldInfo)
                .map(new Function<Result<Void>, Boolean>() {
                    @Override
                    public Boolean apply(Result<Void> resultObjectResult) throws Exception {
                        return resultObjectResult != null && resultObjectResult.isSuccess();
                    }
                });
    }

    @Deprecated
    public Single<List<UserInfo>> queryShieldUserList(BaseUserInfo baseUserInfo) {
        SignInfo signInfo = new SignInfo(baseUserInfo.getAppId());
        return service.queryShieldUserList(
                signInfo.getAppId(),
                signInfo.getTime(),
                signInfo.getSign(),
                baseUserInfo)
                .map(new Function<Result<List<UserInfo>>, List<UserInfo>>() {
                    @Override
                    public List<UserInfo> apply(Result<List<UserInfo>> listResult) throws Exception {
                        // A reply that is not marked failed returns its data list as delivered.
                        // Only a null or failed Result falls back to a new empty list.
                        if (listResult != null && !listResult.isFailed())
                            return listResult.getData();
                        return new ArrayList<>();
                    }
                });
    }


    /**
     * Follows the same flow as shieldUser against user_relation_set: the whole UserRelationInfo is
     * the body, and the Boolean reflects Result.isSuccess.
     */
    public Single<Boolean> updateUserRelationList(UserRelationInfo userRelationInfo) {
        SignInfo signInfo = new SignInfo(userRelationInfo.getAppId());
        return service.updateUserRelationList(
                signInfo.getAppId(),
                signInfo.getTime(),
                signInfo.getSign(),
                userRelationInfo)
                .map(new Function<Result<Void>, Boolean>() {
                    @Override
                    public Boolean apply(Result<Void> resultObjectResult) {
                        return resultObjectResult != null && resultObjectResult.isSuccess();
                    }
                });
    }

    public Single<List<UserRelationInfo>> queryUserRelationList(UserRelationParams userRelationParams) {
        SignInfo signInfo = new SignInfo(userRelationParams.getAppId());
        return service.queryUserRelationList(
                signInfo.getAppId(),
                signInfo.getTime(),
                signInfo.getSign(),
                userRelationParams)
                .map(new Function<Result<Map<String, UserRelationInfo>>, List<UserRelationInfo>>() {
                    @Override
                    public List<UserRelationInfo> apply(Result<Map<String, UserRelationInfo>> listResult) throws Exception {
                        // The server returns a map keyed by relation id. A null, failed or
                        // data-less reply yields an empty list instead of an error.
                        if (listResult != null && !listResult.isFailed() && listResult.getData() != null) {
                            List<UserRelationInfo> result = new ArrayList<>(listResult.getData().size());
                            for (Map.Entry<String, UserRelationInfo> entry : listResult.getData().entrySet()) {
                                UserRelationInfo relationInfo = entry.getValue();
                                if (relationInfo != null) {
                                    // The key is not part of each deserialized value, so it is
                                    // copied into userRelationId. For {"g1": A, "g2": null} the
                                    // result is [A] with A's id set to g1, because null values are
                                    // dropped.
                                    relationInfo.setUserRelationId(entry.getKey());
                                    result.add(relationInfo);
                                }
                            }
                            return result;
                        }
                        return new ArrayList<>();
                    }
                });
    }

    /**
     * The ReportUserInfo's own app id is used for signing, and the object is sent unchanged as the
     * body. The reply is mapped to a Boolean as in the other calls.
     */
    public Single<Boolean> reportUserPhoto(ReportUserInfo reportUserInfo) {
        SignInfo signInfo = new SignInfo(reportUserInfo.getAppId());
        return service.reportUserPhoto(
                signInfo.getAppId(),
                signInfo.getTime(),
                signInfo.getSign(),
                reportUserInfo
        ).map(new Function<Result<Void>, Boolean>() {
            @Override
            public Boolean apply(Result<Void> voidResult) throws Exception {
                return voidResult != null && voidResult.isSuccess();
            }
        });
    }

    /**
     * Works like reportUserPhoto but uses the report_user_message endpoint and a ReportMessageInfo
     * body.
     */
    public Single<Boolean> reportUserMessage(ReportMessageInfo reportMessageInfo) {
        SignInfo signInfo = new SignInfo(reportMessageInfo.getAppId());
        return service.reportUserMessage(
                signInfo.getAppId(),
                signInfo.getTime(),
                signInfo.getSign(),
                reportMessageInfo
        ).map(new Function<Result<Void>, Boolean>() {
            @Override
            public Boolean apply(Result<Void> voidResult) throws Exception {
                return voidResult != null && voidResult.isSuccess();
            }
        });
    }


    /**
     * Sends the ban details as the body. The result is true only when the server's Result reports
     * success.
     */
    public Single<Boolean> banUserMessage(BanUserMessageInfo banUserMessageInfo) {
        SignInfo signInfo = new SignInfo(banUserMessageInfo.getAppId());
        return service.banUserMessage(
                signInfo.getAppId(),
                signInfo.getTime(),
                signInfo.getSign(),
                banUserMessageInfo
        ).map(new Function<Result<Void>, Boolean>() {
            @Override
            public Boolean apply(Result<Void> voidResult) throws Exception {
                return voidResult != null && voidResult.isSuccess();
            }
        });
    }


    /**
     * Lifting a ban needs only the BaseUserInfo identity, which is sent as the body after signing
     * with its app id.
     */
    public Single<Boolean> unBanUserMessage(BaseUserInfo baseUserInfo) {
        SignInfo signInfo = new SignInfo(baseUserInfo.getAppId());
        return service.unBanUserMessage(
                signInfo.getAppId(),
                signInfo.getTime(),
                signInfo.getSign(),
                baseUserInfo
        ).map(new Function<Result<Void>, Boolean>() {
            @Override
            public Boolean apply(Result<Void> voidResult) throws Exception {
                return voidResult != null && voidResult.isSuccess();
            }
        });
    }


    /**
     * Package-private, so only classes in this package can call it. It uses the same signing and
     * success-to-Boolean mapping as the public methods.
     */
    Single<Boolean> queryUserBanInfo(BaseUserInfo baseUserInfo) {
        SignInfo signInfo = new SignInfo(baseUserInfo.getAppId());
        return service.queryUserBanInfo(
                signInfo.getAppId(),
                signInfo.getTime(),
                signInfo.getSign(),
                baseUserInfo
        ).map(new Function<Result<Void>, Boolean>() {
            @Override
            public Boolean apply(Result<Void> voidResult) throws Exception {
                return voidResult != null && voidResult.isSuccess();
            }
        });
    }


}
