package com.lanvetor.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dalrolio.ecg.chatui.utils.ContextUtil;

public class PermissionManager {

    /**
     * True when the app holds WRITE_EXTERNAL_STORAGE, so DBHelper may keep the database on external
     * storage. False while ContextUtil has no app context yet.
     */
    public static boolean isExternalStoragePermissionsAvaiable() {
        Context context = ContextUtil.getAppContext();
        if (context == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
