package skin.support.constraint.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.SkinCompatManager;
import skin.support.constraint.SkinCompatConstraintLayout;

/**
 * Replacement for skin-support's SkinConstraintViewInflater: only what this project uses. Turns
 * the ConstraintLayout layout tag into SkinCompatConstraintLayout.
 */
public class SkinConstraintViewInflater implements SkinCompatManager.SkinViewInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        if ("android.support.constraint.ConstraintLayout".equals(name)) {
            return new SkinCompatConstraintLayout(context, attrs);
        }
        return null;
    }
}
