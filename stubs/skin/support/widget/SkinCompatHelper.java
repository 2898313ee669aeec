package skin.support.widget;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import skin.support.content.res.SkinCompatResources;

/**
 * Part of the skin-support replacement: remembers the background (and, for a text view, the text
 * colour) resource a skinnable view was given, and sets it again from the active skin.
 */
public class SkinCompatHelper {

    /** In ascending attribute id order, as obtainStyledAttributes needs. */
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.background};
    private static final int ATTR_TEXT_COLOR = 0;
    private static final int ATTR_BACKGROUND = 1;

    /** Every live helper; a helper goes with its view. Touched on the main thread. */
    private static final Set<SkinCompatHelper> sHelpers =
            Collections.newSetFromMap(new WeakHashMap<SkinCompatHelper, Boolean>());

    private final View mView;
    private int mBackgroundResId;
    private int mTextColorResId;
    private boolean mApplying;

    /** Reads the resources from the view's attributes and applies the active skin at once. */
    public SkinCompatHelper(View view, AttributeSet attrs, int defStyleAttr) {
        mView = view;
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        try {
            mBackgroundResId = a.getResourceId(ATTR_BACKGROUND, 0);
            mTextColorResId = view instanceof TextView ? a.getResourceId(ATTR_TEXT_COLOR, 0) : 0;
        } finally {
            a.recycle();
        }
        synchronized (sHelpers) {
            sHelpers.add(this);
        }
        applySkin();
    }

    /** Re-skins every live skinnable view. */
    public static void applySkinToAll() {
        List<SkinCompatHelper> helpers;
        synchronized (sHelpers) {
            helpers = new ArrayList<>(sHelpers);
        }
        for (SkinCompatHelper helper : helpers) {
            helper.applySkin();
        }
    }

    /**
     * Called after the view's setBackgroundResource: that resource follows the skin from now on,
     * and is taken from the skin at once.
     */
    public void onSetBackgroundResource(int resId) {
        mBackgroundResId = resId;
        mApplying = true;
        try {
            applyBackground();
        } finally {
            mApplying = false;
        }
    }

    /** Called after a background set from code (a drawable or a colour): it is left as set. */
    public void onSetBackground() {
        if (!mApplying) {
            mBackgroundResId = 0;
        }
    }

    /** Called after a text colour set from code: it is left as set. */
    public void onSetTextColor() {
        if (!mApplying) {
            mTextColorResId = 0;
        }
    }

    public void applySkin() {
        mApplying = true;
        try {
            applyBackground();
            if (mTextColorResId != 0) {
                ColorStateList color = SkinCompatResources.getColorStateList(mView.getContext(), mTextColorResId);
                if (color != null) {
                    ((TextView) mView).setTextColor(color);
                }
            }
        } finally {
            mApplying = false;
        }
    }

    private void applyBackground() {
        if (mBackgroundResId == 0) {
            return;
        }
        Drawable background = SkinCompatResources.getDrawable(mView.getContext(), mBackgroundResId);
        if (background != null) {
            // A background with padding of its own would replace the view's padding.
            int left = mView.getPaddingLeft();
            int top = mView.getPaddingTop();
            int right = mView.getPaddingRight();
            int bottom = mView.getPaddingBottom();
            mView.setBackground(background);
            mView.setPadding(left, top, right, bottom);
        }
    }
}
