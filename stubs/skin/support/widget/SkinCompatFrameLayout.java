/*
 * Unlike skin-support's class, this stub does not implement SkinCompatSupportable and has no
 * public applySkin(); re-skinning goes through SkinCompatHelper.applySkinToAll() instead.
 */
package skin.support.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Replacement for skin-support's SkinCompatFrameLayout: only what this project uses.
 * A plain FrameLayout whose background follows the skin.
 */
public class SkinCompatFrameLayout extends FrameLayout {

    private final SkinCompatHelper mSkinHelper;

    public SkinCompatFrameLayout(Context context) {
        this(context, null);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSkinHelper = new SkinCompatHelper(this, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (mSkinHelper != null) {
            mSkinHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (mSkinHelper != null) {
            mSkinHelper.onSetBackground();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (mSkinHelper != null) {
            mSkinHelper.onSetBackground();
        }
    }
}
