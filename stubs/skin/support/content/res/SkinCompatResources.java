package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.content.res.AppCompatResources;

/**
 * Replacement for skin-support's SkinCompatResources: only the members this project (and the
 * replacement's own widgets) call. While a skin is loaded, a resource is taken from the skin
 * package when it has one of the same type and name; otherwise from the app's own resources.
 */
public final class SkinCompatResources {

    private static final class Skin {
        final Resources resources;
        final String packageName;

        Skin(Resources resources, String packageName) {
            this.resources = resources;
            this.packageName = packageName;
        }
    }

    /** The loaded skin, or null while the app's own resources are in use. */
    private static volatile Skin sSkin;

    private SkinCompatResources() {
    }

    /**
     * Called by the skin loaders: installs a skin's resources and package name, or with null
     * resources goes back to the app's own resources.
     */
    public static void setSkin(Resources resources, String packageName) {
        sSkin = resources == null ? null : new Skin(resources, packageName);
    }

    public static int getColor(Context context, int resId) {
        Skin skin = sSkin;
        int skinId = skinId(skin, context, resId);
        if (skinId != 0) {
            return ResourcesCompat.getColor(skin.resources, skinId, null);
        }
        return ContextCompat.getColor(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        Skin skin = sSkin;
        int skinId = skinId(skin, context, resId);
        if (skinId != 0) {
            return ResourcesCompat.getColorStateList(skin.resources, skinId, null);
        }
        return AppCompatResources.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        Skin skin = sSkin;
        int skinId = skinId(skin, context, resId);
        if (skinId != 0) {
            return ResourcesCompat.getDrawable(skin.resources, skinId, null);
        }
        return AppCompatResources.getDrawable(context, resId);
    }

    /** A drawable by its resource name; null when neither the skin nor the app has one. */
    public static Drawable getDrawable(Context context, String name) {
        Skin skin = sSkin;
        if (skin != null) {
            int skinId = skin.resources.getIdentifier(name, "drawable", skin.packageName);
            if (skinId != 0) {
                return ResourcesCompat.getDrawable(skin.resources, skinId, null);
            }
        }
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return resId == 0 ? null : AppCompatResources.getDrawable(context, resId);
    }

    public static float getDimension(Context context, int resId) {
        Skin skin = sSkin;
        int skinId = skinId(skin, context, resId);
        if (skinId != 0) {
            return skin.resources.getDimension(skinId);
        }
        return context.getResources().getDimension(resId);
    }

    /** The id in the skin package of the app resource's type and name, or 0. */
    private static int skinId(Skin skin, Context context, int resId) {
        if (skin == null || resId == 0) {
            return 0;
        }
        Resources app = context.getResources();
        try {
            return skin.resources.getIdentifier(app.getResourceEntryName(resId), app.getResourceTypeName(resId), skin.packageName);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }
}
