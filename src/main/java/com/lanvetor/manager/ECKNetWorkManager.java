/*
 * Fetches two kinds of remote configuration through ECKHttpManager and stores them in the app's
 * managers: switch data by a JSON POST and global config by a signed GET. Each request reports
 * completion through an ECKExceptionHander, whose finish receives the exception or null.
 * requestSwitchAndConfig chains the two, starting the global config request only after the switch
 * request has finished, whatever its outcome.
 */
package com.lanvetor.manager;

import com.lanvetor.common.ECKClientInfo;
import com.lanvetor.common.ECKExceptionHander;
import com.lanvetor.globalconfig.ECKGlobalConfig;
import com.lanvetor.http.ECKHttpFinishHander;
import com.lanvetor.http.ECKHttpManager;
import com.dalrolio.chat.utils.Md5Utils;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.cyvalia.constant.Define;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.user.UserManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.manager.ECKSwitchManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName ECKNetWorkManager
 * @Description 网络请求管理器
 */
public class ECKNetWorkManager {
    private static final ECKNetWorkManager ourInstance = new ECKNetWorkManager();

    public static ECKNetWorkManager getInstance() {
        return ourInstance;
    }

    private final String TAG = "ECKNetWorkManager";

    private ECKNetWorkManager() {
    }

    /**
     * Posts app, device, user and SDK info with version 1 to the config url plus v2. From a usable
     * result only the data entry goes to initSwitchInfo, and that entry is null if the response
     * has none.
     */
    public void requestSwitchData(final ECKExceptionHander finishHander) {
        Map<String, Object> appInfo = ECKClientInfo.getAppInfo();
        Map<String, Object> deviceInfo = ECKClientInfo.getDeviceInfo();
        Map<String, Object> userInfo = ECKClientInfo.getUserInfo();

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("appInfo", appInfo);
        parameters.put("deviceInfo", deviceInfo);
        parameters.put("userInfo", userInfo);
        parameters.put("sdkData", ECKClientInfo.getSdkData());
        parameters.put("version", 1);

        SDKLog.d(TAG, "请求开关信息参数:" + parameters.toString());
        ECKHttpManager.getInstance().postMap(Define.ChatUrl.Config.getUrl() + "v2", parameters, new ECKHttpFinishHander() {
            @Override
            public void requestFinish(Map<String, Object> result, Exception exception) {
                SDKLog.d(TAG, "请求开关信息返回:" + result + ",Exception:" + exception);

                if (result != null) {
                    Map<String, Object> data = (Map<String, Object>) result.get("data");
                    ECKSwitchManager.get().initSwitchInfo(data);
                }

                // Runs even when result is null. The exception is also null when the server
                // answered with a code other than 1, so a null exception does not mean the
                // switches were loaded.
                if (finishHander != null) {
                    finishHander.finish(exception);
                }
            }
        });
    }

    /**
     * Signs the request with the MD5 of the string appId<appId>time<time>userId<userId>, with time
     * in milliseconds, and sends the same values as query parameters. Example: appId a1, userId u2
     * and time 1000 sign the string appIda1time1000userIdu2.
     */
    public void requestGlobalConfigData(final ECKExceptionHander finishHander) {
        String appId = ChatSDKManager.getInstance().getGameContext().getAppId();
        String userId = UserManager.getInstance().getCurrentUserId();
        long time = TimeUtils.getCurrentTimeMS();

        // Any change to the field order or the labels here changes the signature.
        String appInfoStr = "appId" + appId + "time" + time + "userId" + userId;
        String sign = Md5Utils.md5(appInfoStr);

        String url = Define.ChatUrl.Config.getUrl() + "v2global_config?appId=" + appId + "&userId=" + userId
                + "&sign=" + sign + "&time=" + time;
        ECKHttpManager.getInstance().getUrl(url, new ECKHttpFinishHander() {
            @Override
            public void requestFinish(Map<String, Object> result, Exception exception) {
                SDKLog.d(TAG, "请求全局配置返回:" + result + ", Exception:" + exception);

                // A failure inside initConfigData is caught so the caller learns of it through
                // finish.
                try {
                    if (result != null) {
                        // Unlike the switch request, the whole response map is passed here, not
                        // only its data entry.
                        ECKGlobalConfig.getInstance().initConfigData(result);
                    }

                    if (finishHander != null) {
                        finishHander.finish(exception);
                    }
                } catch (Exception e) {
                    SDKLog.d(TAG, "initConfigData," + "Exception:" + e);
                    if (finishHander != null) {
                        finishHander.finish(e);
                    }
                }
            }
        });
    }

    /**
     * The switch request's exception is discarded, because the inner finish parameter shadows it;
     * the caller receives only the global config request's exception.
     */
    public void requestSwitchAndConfig(final ECKExceptionHander finishHander) {
        requestSwitchData(new ECKExceptionHander() {
            @Override
            public void finish(Exception e) {
                requestGlobalConfigData(new ECKExceptionHander() {
                    @Override
                    public void finish(Exception e) {
                        if (finishHander != null) {
                            finishHander.finish(e);
                        }
                    }
                });
            }
        });
    }
}
