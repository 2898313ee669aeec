/*
 * Only the background follows the skin in this stub, whereas skin-support's SkinMaterialTabLayout
 * also re-skins the tab indicator colour and the tab and selected-tab text colours.
 */
package skin.support.design.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatHelper;

/**
 * Replacement for skin-support's SkinMaterialTabLayout: only what this project uses.
 * A plain design-library TabLayout whose background follows the skin.
 */
public class SkinMaterialTabLayout extends TabLayout {

    private final SkinCompatHelper mSkinHelper;

    public SkinMaterialTabLayout(Context context) {
        this(context, null);
    }

    public SkinMaterialTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSkinHelper = new SkinCompatHelper(this, attrs, 0);
    }

    public SkinMaterialTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
