package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.SkinCompatManager;
import skin.support.widget.SkinCompatAutoCompleteTextView;
import skin.support.widget.SkinCompatFrameLayout;
import skin.support.widget.SkinCompatLinearLayout;
import skin.support.widget.SkinCompatTextView;

/**
 * Replacement for skin-support's SkinAppCompatViewInflater: only what this project uses. Turns the
 * layout tags of the plain widgets that have a skinnable counterpart here into that counterpart.
 */
public class SkinAppCompatViewInflater implements SkinCompatManager.SkinViewInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        switch (name) {
            case "LinearLayout":
                return new SkinCompatLinearLayout(context, attrs);
            case "FrameLayout":
                return new SkinCompatFrameLayout(context, attrs);
            case "TextView":
                return new SkinCompatTextView(context, attrs);
            case "AutoCompleteTextView":
                return new SkinCompatAutoCompleteTextView(context, attrs);
            default:
                return null;
        }
    }
}
