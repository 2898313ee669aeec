/*
 * Unlike skin-support's SkinCompatConstraintLayout, this stub does not implement
 * SkinCompatSupportable, so it has no public applySkin(); it is re-skinned only through
 * SkinCompatHelper.applySkinToAll().
 */
package skin.support.constraint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatHelper;

/**
 * Replacement for skin-support's SkinCompatConstraintLayout: only what this project uses.
 * A plain ConstraintLayout whose background follows the skin.
 */
public class SkinCompatConstraintLayout extends ConstraintLayout {

    private final SkinCompatHelper mSkinHelper;

    public SkinCompatConstraintLayout(Context context) {
        this(context, null);
    }

    public SkinCompatConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
