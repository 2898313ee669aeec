/*
 * Wraps the ChatRoomService endpoints in one lazily created instance that builds its Retrofit
 * client the same way as ChatCommonManager, with the chat base URL, the shared HttpManager client,
 * Gson and RxJava2. Each method signs the call with a SignInfo built from an app id and converts
 * the Result. Room status maps become lists of ChatRoomInfo, and the capacity update becomes a
 * Boolean. All three request methods are package-private.
 */
package com.cyvalia.service.manager;

import com.cyvalia.constant.Define;
import com.cyvalia.service.api.ChatRoomService;
import com.cyvalia.service.model.ChatRoomInfo;
import com.cyvalia.service.model.Result;
import com.cyvalia.service.model.RoomMaxCount;
import com.cyvalia.service.model.SignInfo;
import com.dalrolio.ecg.chatui.http.HttpManager;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChatRoomManager {

    private Retrofit retrofit;
    private ChatRoomService service;

    /**
     * The holder class runs this private constructor once, and the base URL and HTTP client are
     * captured at that moment.
     */
    private ChatRoomManager() {
        retrofit = new Retrofit.Builder()
                .baseUrl(Define.ChatUrl.Chat.getUrl())
                .client(HttpManager.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        service = retrofit.create(ChatRoomService.class);
    }

    private static class Instance {
        public static final ChatRoomManager instance = new ChatRoomManager();
    }

    public static ChatRoomManager getInstance() {
        return Instance.instance;
    }

    /**
     * Takes a bare app id instead of a request object and sends no body. The SignInfo values are
     * fixed when this method is called, not when the Single is subscribed.
     */
    Single<List<ChatRoomInfo>> queryGlobalRoomStatus(String appId) {
        SignInfo signInfo = new SignInfo(appId);
        return service.queryGlobalRoomStatus(
                signInfo.getAppId(),
                signInfo.getTime(),
                signInfo.getSign())
                .map(new Function<Result<Map<String, List<String>>>, List<ChatRoomInfo>>() {
                    @Override
                    public List<ChatRoomInfo> apply(Result<Map<String, List<String>>> listResultObject) throws Exception {
                        // A null, failed or data-less reply yields an empty list, so an empty
                        // result does not distinguish a failure from a reply with no rooms.
                        if (listResultObject != null && !listResultObject.isFailed() && listResultObject.getData() != null) {
                            Map<String, List<String>> data = listResultObject.getData();
                            List<ChatRoomInfo> chatRoomInfos = new ArrayList<>(data.size());
                            for (Map.Entry<String, List<String>> entry : data.entrySet()) {
                                // Each map entry becomes one ChatRoomInfo holding the key and its
                                // string list as given, with no null filtering. For {"r1":
                                // ["a","b"], "r2": []} the result has two entries, and r2 carries
                                // an empty list.
                                chatRoomInfos.add(new ChatRoomInfo(entry.getKey(), entry.getValue()));
                            }
                            return chatRoomInfos;
                        }
                        return new ArrayList<>();
                    }
                });
    }

    /**
     * Applies the same conversion as queryGlobalRoomStatus to the status_local endpoint.
     */
    Single<List<ChatRoomInfo>> querySpecialRoomStatus(String appId) {
        SignInfo signInfo = new SignInfo(appId);
        return service.querySpecialRoomStatus(
                signInfo.getAppId(),
                signInfo.getTime(),
                signInfo.getSign())
                .map(new Function<Result<Map<String, List<String>>>, List<ChatRoomInfo>>() {
                    @Override
                    public List<ChatRoomInfo> apply(Result<Map<String, List<String>>> listResultObject) throws Exception {
                        if (listResultObject != null && !listResultObject.isFailed() && listResultObject.getData() != null) {
                            Map<String, List<String>> data = listResultObject.getData();
                            List<ChatRoomInfo> chatRoomInfos = new ArrayList<>(data.size());
                            for (Map.Entry<String, List<String>> entry : data.entrySet()) {
                                chatRoomInfos.add(new ChatRoomInfo(entry.getKey(), entry.getValue()));
                            }
                            return chatRoomInfos;
                        }
                        return new ArrayList<>();
                    }
                });
    }

    /**
     * Signs with the RoomMaxCount's own app id and returns true only when the reply's Result
     * reports success. Request errors still surface as Single errors.
     */
    Single<Boolean> setGlobalRoomMaxCount(RoomMaxCount roomMaxCount) {
        SignInfo signInfo = new SignInfo(roomMaxCount.getAppId());
        return service.setGlobalRoomMaxCount(
                signInfo.getAppId(),
                signInfo.getTime(),
                signInfo.getSign(),
                roomMaxCount)
                .map(new Function<Result<Void>, Boolean>() {
                    @Override
                    public Boolean apply(Result<Void> voidResultObject) throws Exception {
                        return voidResultObject != null && voidResultObject.isSuccess();
                    }
                });
    }
}
