package com.dalrolio.ecg.chatui.resource;

import android.content.Context;
import android.text.TextUtils;

import com.dalrolio.chat.log.SDKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Files of the downloaded dynamic resources (skins, language packs).
 */
public class ResourceFileHelper {

    private static final String TAG = "ResourceFileHelper";

    /**
     * True when the file exists and the MD5 of its bytes, as hex, equals md5 (case ignored). A null
     * or empty path or md5, a missing file or a read error gives false.
     */
    public static boolean checkFileMd5(String path, String md5) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        return md5.equalsIgnoreCase(getFileMd5(file));
    }

    /**
     * The folder the resources are downloaded into, under the app's private files, created if
     * missing. Null for a null context or when the folder cannot be created.
     */
    public static String getDynamicResourceDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), DynamicResourceManager.DYNAMIC_RESOURCE);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            SDKLog.e(TAG, "getDynamicResourceDir: cannot create " + dir);
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * 32 lowercase hex characters, or null on a read error.
     */
    private static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            SDKLog.e(TAG, "getFileMd5 err:", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
