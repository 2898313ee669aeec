/*
 * Resolves display text for lookup keys in the current Language. It tries, in turn, a language
 * pack read from a zip file on disk, an .ini file in the app assets, Android string resources
 * through LocalLanguageManager, and finally the game through UnityManager. initLanguage or
 * changeLanguage sets the language, switches the resource locale at once, and starts two
 * background loads whose maps replace the cached ones on the main thread. Both maps are skipped
 * while mCacheValid is false, which lasts from prepareLanguage until either load delivers.
 */
package com.dalrolio.ecg.chatui.language;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityManager;
import com.dalrolio.ecg.chatui.manager.UserInfoManger;
import com.dalrolio.ecg.chatui.utils.ContextUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.internal.Util;

public class LanguageManager {
    private static final int RETRY_COUNT = 3;
    private volatile Language mLanguage;
    /**
     * One flag covers both maps, and it is set true by whichever load finishes first.
     */
    private volatile boolean mCacheValid;
    /**
     * Keys and values are trimmed strings parsed from "key=value" lines.
     */
    private Map<String, String> mNetWorkLanguageMap = new ConcurrentHashMap<>();
    private Map<String, String> mAssetLanguageMap = new ConcurrentHashMap<>();

    private static final String TAG = "LanguageManager";


    public static LanguageManager getInstance() {
        return Instance.instance;
    }

    private LanguageManager() {}

    /**
     * Always reloads, even for the current language. The code goes through Language.from, so null
     * throws and an unknown code gives EN.
     */
    public void initLanguage(Context context, String language, String networkLanguageFilePath) {
        prepareLanguage(context, Language.from(language), networkLanguageFilePath);
    }

    public void changeLanguage(Context context, String language, String networkLanguageFilePath) {
        if (!TextUtils.isEmpty(language)) {
            Language l = Language.from(language);
            // Nothing is reloaded when the language is unchanged, even if networkLanguageFilePath
            // differs; a null or empty language is ignored.
            if (l != mLanguage) {
                prepareLanguage(context, l, networkLanguageFilePath);
            }
        }
    }

    private void prepareLanguage(Context context, Language language, String networkLanguageFilePath) {
        mLanguage = language;
        // Cleared before the loads start, so lookups fall through to resources until the new maps
        // arrive.
        mCacheValid = false;
        // Runs synchronously, so the resource fallback already uses the new locale while both maps
        // are still loading.
        LocalLanguageManager.getInstance().init(context, mLanguage);
        loadLanguageFromNet(language, networkLanguageFilePath);

        loadLanguageFromAsset();
        UserInfoManger.get().setLanguage(mLanguage);
    }

    private String getLangByKey(String key){
        String temp = "";
        try {
            if (TextUtils.isEmpty(key)) {
                return temp;
            }

            // When both maps hold the key, the zip pack wins over the asset.
            if (mCacheValid && mNetWorkLanguageMap.containsKey(key)) {
                temp = mNetWorkLanguageMap.get(key);
            } else if (mCacheValid && mAssetLanguageMap.containsKey(key)) {
                temp = mAssetLanguageMap.get(key);
            } else {
                temp = LocalLanguageManager.getLangKey(key);
            }

            if (temp == null || temp.equals("") || temp.length() == 0) {
                temp = UnityManager.getInstance().getAPI().getDialogFromGame(key);
            }
        } catch (Exception ex) {
            SDKLog.e(TAG, "getLangKey", ex);
        }

        // Only a null result returns the key itself. For example, if "132512" is missing from both
        // maps and from resources and the game returns null, the result is "132512"; if the game
        // replies "", the result is "". An exception keeps whatever temp held when it was thrown.
        return temp != null ? temp : key;
    }

    private String getLangByKey(String key, String replacement){
        String temp = getLangByKey(key);
        if (TextUtils.isEmpty(temp)) {
            return "";
        }
        // String.replace swaps every "{0}", so "{0} and {0}" with "5" gives "5 and 5"; a null
        // replacement throws.
        temp = temp.replace("{0}", replacement);
        return temp;
    }

    private String getLangByKey(String key, String replacement1, String replacement2){
        String temp = getLangByKey(key);
        if (TextUtils.isEmpty(temp)) {
            return "";
        }
        temp = temp.replace("{0}", replacement1);
        // {0} is replaced first, so if replacement1 contains "{1}", that part is also replaced by
        // replacement2. For example, "{0} of {1}" with "3" and "5" gives "3 of 5".
        temp = temp.replace("{1}", replacement2);
        return temp;
    }

    public static String getLangKey(String key) {
        return LanguageManager.getInstance().getLangByKey(key);
    }

    public static String getLangKey(String key, String replacement) {
        return LanguageManager.getInstance().getLangByKey(key, replacement);
    }

    public static String getLangKey(String key, String replacement1, String replacement2) {
        return LanguageManager.getInstance().getLangByKey(key, replacement1, replacement2);
    }

    public static String getOriginalLangByKey(String userLang){
        String lang = userLang;
        // LanguageHelper normalizes the Chinese variants to "zh_CN" or "zh_TW". Any other code is
        // used as given, so "en" looks up "lang_en".
        if (LanguageHelper.isZhCN(userLang)){
            lang = "zh_CN";
        }
        else if (LanguageHelper.isZhTW(userLang)){
            lang = "zh_TW";
        }
        return LanguageManager.getLangKey("lang_" + lang);
    }

    @SuppressLint("CheckResult")
    private void loadLanguageFromNet(Language language, String fileUrl) {
        // On an error, retry resubscribes up to three more times, and then an empty map is
        // delivered. That empty map still clears the pack map and sets mCacheValid.
        loadSingleLanguage(language, fileUrl)
                .retry(RETRY_COUNT)
                .onErrorReturnItem(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashMap<String, String>>() {
                    @Override
                    public void accept(HashMap<String, String> value) {
                        // Runs on the main thread because of observeOn.
                        refreshCache(value);
                    }
                });
    }

    private void refreshCache(HashMap<String, String> map) {
        mNetWorkLanguageMap.clear();
        mNetWorkLanguageMap.putAll(map);
        mCacheValid = true;
    }

    /**
     * fromCallable reads the zip on subscription, so on the scheduler the caller subscribes on.
     */
    private Single<HashMap<String, String>> loadSingleLanguage(final Language language, final String fileUrl) {
        return Single.fromCallable(new Callable<HashMap<String, String>>() {
            @Override
            public HashMap<String, String> call() {
                return getLanguageMap(language, fileUrl);
            }
        });
    }

    private HashMap<String, String> getLanguageMap(Language language, String fileUrl) {
        HashMap<String, String> map = new HashMap<>();
        StringBuffer buffer = readLanguageBuffer(language, fileUrl);
        // Accepts both \n and \r\n line ends.
        String[] keyValues = buffer.toString().split("\\r?\\n");
        if (keyValues.length == 0) {
            return map;
        }
        for (String keyValue : keyValues) {
            if (!TextUtils.isEmpty(keyValue)) {
                // Each line must split into exactly two non-empty parts. " 105050 = Copy " gives
                // key "105050" and value "Copy". "a=b=c" (three parts) and "key=" (split drops the
                // trailing empty part) are skipped. A later duplicate key overwrites an earlier
                // one.
                String[] params = keyValue.trim().split("=");
                if (params.length == 2 && !TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])) {
                    map.put(params[0].trim(), params[1].trim());
                }
            }
        }

        return map;
    }

    private StringBuffer readLanguageBuffer(Language language, String fileUrl) {
        StringBuffer stringBuffer = new StringBuffer();
        // An empty path or a missing file yields an empty buffer, which parses to an empty map.
        if (TextUtils.isEmpty(fileUrl)) {
            return stringBuffer;
        }
        File file = new File(fileUrl);
        if (!file.exists()) {
            return stringBuffer;
        }

        // For example, ZH_CN gives "eck_zh_cn.ini". Entry names are lowercased too, so matching
        // ignores case and any folder prefix inside the zip.
        String languageFileName = getLanguageFileName(language).toLowerCase();
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(file));
            ZipEntry ze = in.getNextEntry();
            while (ze != null) {
                String entryName = ze.getName();
                if (TextUtils.isEmpty(entryName)) {
                    ze = in.getNextEntry();
                    continue;
                }
                entryName = entryName.toLowerCase();
                // Every matching entry is read, so two entries ending in the same name are
                // appended one after the other with no separator added.
                if (entryName.endsWith(languageFileName)) {
                    // The reader decodes across reads, so a letter split between two keeps whole.
                    InputStreamReader reader = new InputStreamReader(in, "UTF-8");
                    char[] buffer = new char[1024];
                    int length;
                    while ((length = reader.read(buffer)) > 0) {
                        stringBuffer.append(buffer, 0, length);
                    }
                }
                ze = in.getNextEntry();
            }
        } catch (Exception e) {
            // Errors are logged, and whatever text was read before them is still returned.
            SDKLog.e(TAG, "readLanguageBuffer", e);
        } finally {
            Util.closeQuietly(in);
        }
        return stringBuffer;
    }



    private String getLanguageFileName(Language language) {
        return "ECK_" + language.value() + ".ini";
    }

    /**
     * Lines are joined with "\n" and loadLanguageMapFromAsset splits on it, so asset values may
     * contain commas. A missing asset yields "".
     */
    public String loadAssetLanguage() {
        StringBuilder builder = new StringBuilder();
        try {
            // mLanguage must already be set; before initLanguage the null dereference is caught
            // and "" is returned.
            String languageFileName = "ECK_" + mLanguage.value() + ".ini";
            InputStreamReader inputReader = new InputStreamReader(ContextUtil.getAppContext().getResources().getAssets().open(languageFileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    private HashMap<String, String> loadLanguageMapFromAsset() {
        HashMap<String, String> map = new HashMap<>();
        StringBuilder buffer = new StringBuilder(loadAssetLanguage());
        // readLine has already stripped the line ends, so splitting on "\n" recovers the original
        // lines; parsing then follows getLanguageMap's rules.
        String[] keyValues = buffer.toString().split("\n");
        if (keyValues.length == 0) {
            return map;
        }
        for (String keyValue : keyValues) {
            if (!TextUtils.isEmpty(keyValue)) {
                String[] params = keyValue.trim().split("=");
                if (params.length == 2 && !TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])) {
                    map.put(params[0].trim(), params[1].trim());
                }
            }
        }

        return map;
    }

    @SuppressLint("CheckResult")
    private void loadLanguageFromAsset() {
        // Same pipeline as loadLanguageFromNet, delivering to refreshAssetCache on the main
        // thread.
        loadSingleAssetLanguage()
                .retry(RETRY_COUNT)
                .onErrorReturnItem(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashMap<String, String>>() {
                    @Override
                    public void accept(HashMap<String, String> value) {
                        refreshAssetCache(value);
                    }
                });
    }

    private void refreshAssetCache(HashMap<String, String> map) {
        mAssetLanguageMap.clear();
        mAssetLanguageMap.putAll(map);
        mCacheValid = true;
    }

    private Single<HashMap<String, String>> loadSingleAssetLanguage() {
        return Single.fromCallable(new Callable<HashMap<String, String>>() {
            @Override
            public HashMap<String, String> call() {
                return loadLanguageMapFromAsset();
            }
        });
    }

    /**
     * Built once, on first getInstance, by class initialization.
     */
    private static class Instance {
        public static final LanguageManager instance = new LanguageManager();
    }
}
