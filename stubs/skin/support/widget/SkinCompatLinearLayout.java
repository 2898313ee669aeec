/*
 * Unlike skin-support's class, this stub does not implement SkinCompatSupportable and has no
 * public applySkin(); re-skinning goes through SkinCompatHelper.applySkinToAll() instead.
 */
package skin.support.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Replacement for skin-support's SkinCompatLinearLayout: only what this project uses.
 * A plain LinearLayout whose background follows the skin.
 */
public class SkinCompatLinearLayout extends LinearLayout {

    private final SkinCompatHelper mSkinHelper;

    public SkinCompatLinearLayout(Context context) {
        this(context, null);
    }

    public SkinCompatLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
