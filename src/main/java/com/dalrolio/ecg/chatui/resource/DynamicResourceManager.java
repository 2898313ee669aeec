/*
 * Keeps downloadable resources current on disk and records each one's version as JSON in a private
 * SharedPreferences file under the version's key. checkUpdate compares both the saved record and
 * the local file's md5 with the given version, downloads when either differs, and saves the record
 * only after the new file passes the md5 check. Files sit at the dynamic directory, then the
 * resource name, then the md5, so getLocalDynamicResourceFile rebuilds the path from the saved
 * record. One shared instance is reached through getInstance.
 */
package com.dalrolio.ecg.chatui.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalrolio.ecg.chatui.download.DownloadManager;
import com.dalrolio.ecg.chatui.utils.JsonUtils;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.File;

public class DynamicResourceManager {
    public static final String DYNAMIC_RESOURCE = "dynamic_resources";

    private DynamicResourceManager() {

    }

    /**
     * Holder class: the JVM builds the single instance when getInstance first touches this class.
     */
    private static class Instance {
        public static final DynamicResourceManager instance = new DynamicResourceManager();
    }

    public static DynamicResourceManager getInstance() {
        return Instance.instance;
    }

    /**
     * Emits true only when a download happened and succeeded with a file of the version's md5. The
     * version is saved only after that success, so a failed download leaves the old record.
     */
    public Single<Boolean> checkUpdate(Context context, DynamicResourceVersion version) {
        if (version == null || version.isEmpty()) {
            return Single.just(false);
        }
        // download unless both the saved version info and the local file match
        boolean isNeedUpdate = !checkResourceInfo(context, version) || !checkResourceFile(context, version);
        if (!isNeedUpdate) {
            return Single.just(false);
        }
        // The md5 is part of the path, so a version with a new md5 downloads to a new file beside
        // the old one instead of overwriting it.
        String resourceFile = getLocalResourceDir(context, version);
        return DownloadManager.getInstance().downloadFile(version.getUrl(), resourceFile)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        // A null or false result means the download failed; the md5 is checked
                        // again so a finished but mismatched file is never recorded.
                        boolean valid = aBoolean != null && aBoolean && checkResourceFile(context, version);
                        if (valid) {
                            saveLocalVersion(context, version);
                        }
                        return valid;
                    }
                });
    }


    /**
     * The name is used directly as the preferences key, so a version saved with a userId is found
     * only if the caller passes userId plus name. The file itself is not checked here.
     */
    public String getLocalDynamicResourceFile(Context context, String name) {
        DynamicResourceVersion local = getLocalVersion(context, name);
        if (local == null || local.isEmpty()) {
            return null;
        }
        return getLocalResourceDir(context, local);
    }

    private boolean checkResourceInfo(Context context, DynamicResourceVersion version) {
        if (version == null || version.isEmpty()) {
            return false;
        }
        DynamicResourceVersion localVersion = getLocalVersion(context, version);
        // equals compares all five fields, so a changed url or version string alone forces a
        // download even when the md5 is unchanged.
        return version.equals(localVersion);
    }

    private boolean checkResourceFile(Context context, DynamicResourceVersion version) {
        String resourceFile = getLocalResourceDir(context, version);
        return ResourceFileHelper.checkFileMd5(resourceFile, version.getMd5());
    }

    private String getLocalResourceDir(Context context, DynamicResourceVersion version) {
        if (context == null || version == null || version.isEmpty()) {
            return null;
        }
        String dir = ResourceFileHelper.getDynamicResourceDir(context);
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        return getDynamicResFile(dir, version);
    }

    private String getDynamicResFile(String resourceDir, DynamicResourceVersion version) {
        // Making the per-name folder is a side effect of every path lookup; mkdir creates one
        // level only, so the dynamic directory must already exist.
        File myDir = new File(resourceDir + File.separator + version.getName());
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        // Example: directory "/res", name "emoji" and md5 "ab12" give "/res/emoji/ab12".
        return resourceDir + File.separator + version.getName() + File.separator + version.getMd5();
    }

    private DynamicResourceVersion getLocalVersion(Context context, DynamicResourceVersion version) {
        return getLocalVersion(context, version.getKey());
    }

    private DynamicResourceVersion getLocalVersion(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(DYNAMIC_RESOURCE, Context.MODE_PRIVATE);
        // A key with no saved record yields null here, which makes checkResourceInfo false and so
        // triggers a download.
        String json = sp.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, DynamicResourceVersion.class);
    }

    private void saveLocalVersion(Context context, DynamicResourceVersion version) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DYNAMIC_RESOURCE, Context.MODE_PRIVATE).edit();
        String json = JsonUtils.toJson(version);
        editor.putString(version.getKey(), json);
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a later lookup sees the new record.
        editor.apply();
    }
}
