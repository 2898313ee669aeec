/*
 * A skin-support loader strategy that reads the skin from the per-user file found by
 * DynamicUIManager, rather than from a path built from the skin name.
 */
package com.cyvalia.ui.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.dalrolio.chat.log.SDKLog;

import java.io.File;

import skin.support.load.SkinSDCardLoader;

public class SkinCustomLoader extends SkinSDCardLoader {

    private static final String TAG = "SkinCustomLoader";
    /**
     * Type id of this strategy; DynamicUIManager.loadSkin passes the same value to select it.
     */
    public static final int SKIN_LOADER_STRATEGY_SDCARD = Integer.MAX_VALUE;

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        return super.loadSkinInBackground(context, skinName);
    }

    @Override
    protected String getSkinPath(Context context, String skinName) {
        String file = DynamicUIManager.getInstance().getDynamicSkinFile(context);
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        SDKLog.d(TAG, "getSkinPath:" + file);
        return new File(file).getAbsolutePath();
    }

    @Override
    public int getType() {
        return SKIN_LOADER_STRATEGY_SDCARD;
    }

}
