package skin.support.load;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

/**
 * Replacement for skin-support's SkinSDCardLoader: only what this project calls or overrides. Loads
 * a skin package file (an APK that holds resources) from the path the subclass names.
 */
public abstract class SkinSDCardLoader implements SkinCompatManager.SkinLoaderStrategy {

    private static final String TAG = "SkinSDCardLoader";

    /**
     * Returns the skin name once the file's resources are installed in SkinCompatResources, or
     * null when there is no file or it is not a readable package.
     */
    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        String path = getSkinPath(context, skinName);
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null) {
            Log.w(TAG, "not a skin package: " + path);
            return null;
        }
        try {
            AssetManager assets = AssetManager.class.getConstructor().newInstance();
            int cookie = (Integer) AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, path);
            if (cookie == 0) {
                Log.w(TAG, "cannot add skin assets: " + path);
                return null;
            }
            Resources app = context.getResources();
            SkinCompatResources.setSkin(new Resources(assets, app.getDisplayMetrics(), app.getConfiguration()), info.packageName);
            return skinName;
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "cannot load skin " + path, e);
            return null;
        }
    }

    /** The skin file's path, or null when there is none. */
    protected abstract String getSkinPath(Context context, String skinName);
}
