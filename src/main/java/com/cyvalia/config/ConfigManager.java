/*
 * Fetches remote configuration over HTTP with Retrofit and RxJava and caches each result for
 * synchronous reads. queryConfig runs the switch request and then the global request, and each
 * response is stored as it arrives. getSwitchConfig and getGlobalConfig then serve the cached
 * copy, creating an empty default when nothing is stored. Both of those requests need a user with
 * a non-empty id; without one, a default object is returned, no network call is made and nothing
 * is cached. The UI config is queried separately and has no default.
 */
package com.cyvalia.config;

import android.text.TextUtils;

import com.cyvalia.config.model.GlobalConfig;
import com.cyvalia.config.model.SwitchConfig;
import com.cyvalia.config.model.UIConfig;
import com.cyvalia.constant.Define;
import com.cyvalia.service.api.ConfigService;
import com.cyvalia.service.model.Result;
import com.cyvalia.service.model.SwitchParam;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.utils.SignUtils;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.http.HttpManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConfigManager {

    private static final String TAG = "ConfigManager";

    private Retrofit retrofit;
    private ConfigService configService;

    /**
     * Caches filled by the map steps of the queries. Each stays null until its query completes,
     * and is set back to null by a response that was not successful.
     */
    private SwitchConfig switchConfig;
    private GlobalConfig globalConfig;
    private UIConfig uiConfig;

    /**
     * Holder class: its static field is built when getInstance first touches it. Class
     * initialization runs once, so one ConfigManager, with one Retrofit client, exists per class
     * loader.
     */
    private static class Instance {
        public static final ConfigManager instance = new ConfigManager();
    }

    private ConfigManager() {
        // The base URL comes from Define.ChatUrl.Config and the HTTP client is shared through
        // HttpManager. Gson parses responses, and the RxJava 2 adapter is what lets ConfigService
        // methods return Single.
        retrofit = new Retrofit.Builder()
                .baseUrl(Define.ChatUrl.Config.getUrl())
                .client(HttpManager.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        configService = retrofit.create(ConfigService.class);
    }

    public static ConfigManager getInstance() {
        return Instance.instance;
    }

    /**
     * Starts the global request only after the switch request emits. The switch result itself is
     * dropped, and an error from the switch request ends the chain before the global query is
     * made. As with any Retrofit Single, nothing is sent until something subscribes.
     */
    public Single<GlobalConfig> queryConfig(final String appId, final UserInfo currentUser) {
        return querySwitchConfig(appId, currentUser)
                .flatMap(new Function<SwitchConfig, SingleSource<? extends GlobalConfig>>() {
                    @Override
                    public SingleSource<? extends GlobalConfig> apply(SwitchConfig switchConfig) throws Exception {
                        return queryGlobalConfig(appId, currentUser);
                    }
                });
    }

    private Single<SwitchConfig> querySwitchConfig(final String appId, final UserInfo currentUser) {
        // A null user or an empty user id skips the request. The caller gets a fresh SwitchConfig,
        // and the cached switchConfig is left as it was.
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getUserId())) {
            SwitchParam param = new SwitchParam(currentUser);
            return configService.querySwitch(param)
                    .map(new Function<Result<SwitchConfig>, SwitchConfig>() {
                        public SwitchConfig apply(Result<SwitchConfig> switchConfigResult) throws Exception {
                            SwitchConfig config = null;
                            // A null or unsuccessful Result leaves config null, which clears the
                            // cache so that getSwitchConfig falls back to a default.
                            if (switchConfigResult != null && switchConfigResult.isSuccess()) {
                                config = switchConfigResult.getData();
                            }

                            updateSwitchConfig(config);
                            return config;
                        }
                    });
        } else {
            SDKLog.d(TAG, "User is null, use default switch config!");
            return Single.just(new SwitchConfig());
        }
    }

    private void updateSwitchConfig(SwitchConfig config) {
        switchConfig = config;
    }

    /**
     * Creates a default the first time it finds the cache empty and keeps it, so later calls
     * return the same object until a query replaces it.
     */
    public SwitchConfig getSwitchConfig() {
        if (switchConfig == null) {
            SDKLog.d(TAG, "SwitchConfig is null, use default config!");
            switchConfig = new SwitchConfig();
        }

        return switchConfig;
    }

    private Single<GlobalConfig> queryGlobalConfig(final String appId, final UserInfo currentUser) {
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getUserId())) {
            // The signature is computed from appId, the user id and this millisecond timestamp,
            // and the same ts value is sent with the request so the two match.
            long ts = System.currentTimeMillis();
            String signStr = SignUtils.sign(appId, currentUser.getUserId(), ts);
            return configService.queryConfig(appId, currentUser.getUserId(), signStr, ts)
                    .map(new Function<Result<GlobalConfig>, GlobalConfig>() {
                        public GlobalConfig apply(Result<GlobalConfig> globalConfigResult) throws Exception {
                            GlobalConfig config = null;
                            // Same rule as the switch query: anything but a successful Result
                            // stores null, and getGlobalConfig later substitutes an empty
                            // GlobalConfig.
                            if (globalConfigResult != null && globalConfigResult.isSuccess()) {
                                config = globalConfigResult.getData();
                            }

                            updateGlobalConfig(config);
                            return config;
                        }
                    });
        } else {
            SDKLog.d(TAG, "User is null, use default global config!");
            return Single.just(new GlobalConfig());
        }
    }

    private void updateGlobalConfig(GlobalConfig config) {
        this.globalConfig = config;
    }

    public GlobalConfig getGlobalConfig() {
        if (globalConfig == null) {
            SDKLog.d(TAG, "GlobalConfig is null, use default config!");
            globalConfig = new GlobalConfig();
        }

        return globalConfig;
    }

    /**
     * Needs no user and sends no signature, and it touches only the UI cache.
     */
    public Single<UIConfig> queryUIConfig(String appId, String configKey) {
        return configService.queryUIConfig(appId, configKey)
                .map(new Function<Result<UIConfig>, UIConfig>() {
                    public UIConfig apply(Result<UIConfig> uiConfigResult) throws Exception {
                        UIConfig config = null;
                        if (uiConfigResult != null && uiConfigResult.isSuccess()) {
                            config = uiConfigResult.getData();
                        }

                        updateUIConfig(config);
                        return config;
                    }
                });
    }

    private void updateUIConfig(UIConfig config) {
        uiConfig = config;
    }

    /**
     * Returns null until queryUIConfig has stored a successful payload, because no default is
     * created here.
     */
    public UIConfig getUiConfig() {
        return uiConfig;
    }
}
