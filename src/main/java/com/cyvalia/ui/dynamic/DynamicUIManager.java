/*
 * Loads the chat UI skin and language resources from local files, then asks a config service
 * whether newer versions exist and applies them. init loads whichever of the two is not yet loaded
 * and then calls checkUpdate, which queries the UI config for the current app and user on an IO
 * thread. The result feeds checkSkinUpdate and checkLanguageUpdate; each runs a resource update
 * check and reloads its resource on the main thread. Two volatile flags record what has been
 * loaded so that the check methods skip repeat loads. SkinCustomLoader calls back into
 * getDynamicSkinFile to find the skin file on disk.
 */
package com.cyvalia.ui.dynamic;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import com.cyvalia.config.ConfigManager;
import com.cyvalia.config.model.UIConfig;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.resource.DynamicResourceManager;
import com.dalrolio.ecg.chatui.resource.DynamicResourceVersion;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;

public class DynamicUIManager {

    private static final String TAG = "DynamicUIManager";

    /**
     * Set to true at the end of loadLanguage and never reset, so once language is loaded the check
     * methods no longer reload it; volatile because loads can run on the main thread while callers
     * read the flag elsewhere.
     */
    private volatile  boolean mLanguageInit;
    /**
     * Set to true at the end of loadSkin and never reset; it plays the same role for the skin as
     * mLanguageInit does for language.
     */
    private volatile  boolean mSkinInit;
    /**
     * RxJava retry(3) resubscribes up to three more times after the first failure, so each request
     * is tried at most four times before falling back to its default item.
     */
    private static final int RETRY_COUNT = 3;
    /**
     * Passed to SkinCompatManager.loadSkin only as a name; SkinCustomLoader.getSkinPath ignores it
     * and resolves the file per user instead.
     */
    private static final String SKIN_NAME = "com.dalrolio.ecg.chatui.skin";

    /**
     * Resource type keys. The skin key is combined with the user id, for example "42" + "skins"
     * gives "42skins", while the language key is shared by all users.
     */
    public static final String SKIN = "skins";
    public static final String LANGUAGE = "languages";

    /**
     * The holder class is initialised by the JVM on the first call, so the single instance is
     * created lazily and only once.
     */
    public static DynamicUIManager getInstance() {
        return DynamicUIManager.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public final static DynamicUIManager instance = new DynamicUIManager();
    }

    private DynamicUIManager() {

    }

    /**
     * Only the skin flag is tested: if the skin is loaded but the language is not, nothing
     * happens; otherwise init runs in full, including a remote checkUpdate.
     */
    public void checkInit(Context context) {
        if (!mSkinInit) {
            init(context);
        }
    }

    /**
     * checkUpdate runs on every call, even when both resources are already loaded, so each call to
     * init starts a new config query.
     */
    public void init(Context context) {
        if (!mSkinInit) {
            loadSkin(context);
        }
        if (!mLanguageInit) {
            loadLanguage(context);
        }
        checkUpdate();
    }

    public void checkSkinInit(Context context) {
        if (!mSkinInit) {
            loadSkin(context);
        }
    }

    public void checkLanguageInit(Context context) {
        if (!mLanguageInit) {
            loadLanguage(context);
        }
    }

    /**
     * Re-applies the language from the current user's setting and the local language file, without
     * any network request; a missing user gives a null language.
     */
    public void update() {
        UserInfo info = UserManager.getInstance().getCurrentUser();
        String userLanguage = info == null ? null : info.getUserLanguage();
        Context context = ChatSDKManager.getInstance().getContext();
        String languageFile = getDynamicLanguageFile(context, LANGUAGE);
        LanguageManager.getInstance().changeLanguage(context, userLanguage, languageFile);
    }

    /**
     * Skips silently when the app id or user id is empty. After the retries, any error is replaced
     * by an empty UIConfig, so the consumer still runs and no error handler is needed.
     */
    private void checkUpdate() {
        String appId = ChatSDKManager.getInstance().getGameContext().getAppId();
        String userId = UserManager.getInstance().getCurrentUserId();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId)) {
            return;
        }
        // observeOn(io) keeps the callback off the main thread; the two update checks switch to
        // the main thread themselves.
        ConfigManager.getInstance().queryUIConfig(appId, userId).retry(RETRY_COUNT).onErrorReturnItem(new UIConfig()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(Schedulers.io()).
                subscribe(new Consumer<UIConfig>() {
                    @Override
                    public void accept(UIConfig uiConfig) throws Exception {
                        SDKLog.d(TAG, "checkUpdate");
                        if (uiConfig != null) {
                            SDKLog.d(TAG, "checkUpdate uiConfig: " + uiConfig);
                            checkSkinUpdate(uiConfig);
                            checkLanguageUpdate(uiConfig);
                        }
                    }
                });
    }

    /**
     * A skin needs a user id because skin files are stored per user; without a context or user id
     * no check is made.
     */
    private void checkSkinUpdate(UIConfig uiConfig) {
        final Context context = ChatSDKManager.getInstance().getContext();
        String userId = UserManager.getInstance().getCurrentUserId();
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        DynamicResourceVersion version = new DynamicResourceVersion(SKIN, userId, uiConfig.getUiUrl(), uiConfig.getUiVersion(), uiConfig.getUiMd5());
        // Errors become false after the retries. The callback runs on the main thread, where
        // loadSkin is then called.
        DynamicResourceManager.getInstance().checkUpdate(context, version).retry(RETRY_COUNT).onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        SDKLog.d(TAG, "checkSkinUpdate : " + (aBoolean == null ? false : aBoolean));
                        // The skin is reloaded whatever the update check returned.
                        loadSkin(context);
                    }
                });
    }

    /**
     * Resolves the application context and casts it to Application, so the context must belong to
     * an Application or the cast throws. The skin is loaded through the SkinCustomLoader strategy,
     * selected by SKIN_LOADER_STRATEGY_SDCARD, and status bar, window background and
     * whole-activity skinning are turned off.
     */
    private void loadSkin(Context context) {
        SkinCompatManager.withoutActivity((Application) context.getApplicationContext())
                .addStrategy(new SkinCustomLoader())
                .addInflater(new SkinAppCompatViewInflater())
                .addInflater(new SkinConstraintViewInflater())
                .setSkinStatusBarColorEnable(false)
                .setSkinWindowBackgroundEnable(false)
                .setSkinAllActivityEnable(false)
                .loadSkin(SKIN_NAME, SkinCustomLoader.SKIN_LOADER_STRATEGY_SDCARD);
        // Enables vector drawables loaded from resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        mSkinInit = true;
    }

    /**
     * Unlike the skin check, this needs no user id and passes none, because language files are not
     * per user. The language is reloaded only when the check returns true.
     */
    private void checkLanguageUpdate(UIConfig uiConfig) {
        final Context context = ChatSDKManager.getInstance().getContext();
        DynamicResourceVersion version = new DynamicResourceVersion(LANGUAGE, uiConfig.getDialogUrl(), uiConfig.getDialogVersion(), uiConfig.getDialogMd5());
        DynamicResourceManager.getInstance().checkUpdate(context, version).retry(RETRY_COUNT).onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        SDKLog.d(TAG, "checkLanguageUpdate : " + (aBoolean == null ? false : aBoolean));
                        if (aBoolean != null && aBoolean) {
                            loadLanguage(context);
                        }
                    }
                });
    }

    /**
     * The passed context is used only to locate the local file; initLanguage always receives the
     * SDK context from ChatSDKManager.
     */
    private void loadLanguage(Context context) {
        UserInfo info = UserManager.getInstance().getCurrentUser();
        String userLanguage = info == null ? null : info.getUserLanguage();
        String languageFile = getDynamicLanguageFile(context, LANGUAGE);
        LanguageManager.getInstance().initLanguage(ChatSDKManager.getInstance().getContext(), userLanguage, languageFile);
        mLanguageInit = true;
    }

    private String getDynamicLanguageFile(Context context, String type) {
        return DynamicResourceManager.getInstance().getLocalDynamicResourceFile(context, type);
    }

    /**
     * Looks up the local file stored under the user id followed by SKIN; SkinCustomLoader uses the
     * result as the skin path.
     */
    public String getDynamicSkinFile(Context context) {
        String userId = UserManager.getInstance().getCurrentUserId();
        return DynamicResourceManager.getInstance().getLocalDynamicResourceFile(context, userId + SKIN);
    }

}
