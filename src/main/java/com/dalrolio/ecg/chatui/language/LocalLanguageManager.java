/*
 * Switches the application Resources to a Language's Locale and reads strings from them by
 * resource name, formed as "K" plus the key. init must run before any lookup. Until then the
 * context and resources are null, the lookup throws inside its try, and "" comes back. The
 * replacement and static overloads behave like LanguageManager's but resolve through resources
 * only.
 */
package com.dalrolio.ecg.chatui.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dalrolio.chat.log.SDKLog;

import java.util.Locale;

class LocalLanguageManager {
    private static final String TAG = "LocalLanguageManager";
    private Context mContext;
    private Resources mResources;

    public static LocalLanguageManager getInstance() {
        return Instance.instance;
    }

    private LocalLanguageManager() {}

    public void init(Context context, Language language) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // context.
        mContext = context.getApplicationContext();
        mResources = mContext.getResources();
        initLanguage(language);
    }

    private void initLanguage(Language language) {
        Locale locale = Language.from(language);
        Configuration config = mResources.getConfiguration();
        // Configuration.setLocale exists from API 17 onward; older versions set the public locale
        // field instead.
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        SDKLog.d(TAG, "initLanguage:" + locale.getDisplayName());

        DisplayMetrics dm = mResources.getDisplayMetrics();
        // updateConfiguration changes the shared application Resources, so later getString calls
        // through them return the new locale's text.
        mResources.updateConfiguration(config, dm);
    }

    public String getLangByKey(String keyName){
        try {
            if (TextUtils.isEmpty(keyName)){
                return "";
            }

            // For example, key "105050" looks up "K105050". An unknown name gives id 0,
            // getString(0) throws Resources.NotFoundException, and the catch returns "".
            int id = mResources.getIdentifier("K" + keyName,"string", mContext.getPackageName());
            return mResources.getString(id);
        }catch (Exception ex){
            return "";
        }
    }

    public String getLangByKey(String keyName, String replacement){
        String temp = getLangByKey(keyName);
        if (TextUtils.isEmpty(temp)){
            return "";
        }
        temp = temp.replace("{0}", replacement);
        return temp;
    }

    public String getLangByKey(String keyName, String replacement1, String replacement2){
        String temp = getLangByKey(keyName);
        if (TextUtils.isEmpty(temp)){
            return "";
        }
        temp = temp.replace("{0}", replacement1);
        temp = temp.replace("{1}", replacement2);
        return temp;
    }

    public static String getLangKey(String key) {
        return LocalLanguageManager.getInstance().getLangByKey(key);
    }

    public static String getLangKey(String key, String repl) {
        return LocalLanguageManager.getInstance().getLangByKey(key, repl);
    }

    public static String getLangKey(String key, String repl1, String repl2) {
        return LocalLanguageManager.getInstance().getLangByKey(key, repl1, repl2);
    }

    /**
     * Uses the same normalization as LanguageManager.getOriginalLangByKey, so "en" reads the
     * resource "Klang_en".
     */
    public static String getOriginalLangByKey(String userLang){
        String lang = userLang;
        if (LanguageHelper.isZhCN(userLang)){
            lang = "zh_CN";
        }
        else if (LanguageHelper.isZhTW(userLang)){
            lang = "zh_TW";
        }
        return LocalLanguageManager.getLangKey("lang_" + lang);
    }

    private static class Instance {
        public static final LocalLanguageManager instance = new LocalLanguageManager();
    }
}
