/*
 * Only the background and the text colour follow the skin in this stub; skin-support's
 * SkinCompatTextView also skins the hint colour and compound drawables, and implements
 * SkinCompatSupportable with a public applySkin().
 */
package skin.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Replacement for skin-support's SkinCompatTextView: only what this project uses.
 * A plain AppCompatTextView whose background and text colour follow the skin.
 */
public class SkinCompatTextView extends AppCompatTextView {

    private final SkinCompatHelper mSkinHelper;

    public SkinCompatTextView(Context context) {
        this(context, null);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (mSkinHelper != null) {
            mSkinHelper.onSetTextColor();
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (mSkinHelper != null) {
            mSkinHelper.onSetTextColor();
        }
    }
}
