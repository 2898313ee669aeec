/*
 * A display name paired with an optional VIP badge, whose children are looked up once inflation
 * finishes. The name text is given a specific typeface.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.TypeFaceUtils;

import skin.support.widget.SkinCompatLinearLayout;

public class NameView extends SkinCompatLinearLayout {
    private TextView mNameView;
    private ImageView mVipIconView;
    private View mVipLayout;
    private TextView mVipTextView;

    public NameView(Context context) {
        super(context);
    }

    public NameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mVipLayout = findViewById(R.id.ecg_chatui_name_vip_layout);
        mVipIconView = findViewById(R.id.ecg_chatui_name_vip_icon);
        mVipTextView = findViewById(R.id.ecg_chatui_name_vip_text);

        mNameView = findViewById(R.id.ecg_chatui_name_text);
        TypeFaceUtils.setARIALNTypeface(mNameView);
    }

    /**
     * An empty or null vipText hides the whole badge. Otherwise isSvip chooses the icon between
     * two drawables, and the badge text is shown beside it.
     */
    public void setName(CharSequence name, CharSequence vipText, boolean isSvip) {
        mNameView.setText(name);
        if (TextUtils.isEmpty(vipText)) {
            mVipLayout.setVisibility(GONE);
        } else {
            mVipTextView.setText(vipText);
            mVipIconView.setImageResource(isSvip ? R.drawable.ecg_chatui_name_svip_icon_id : R.drawable.ecg_chatui_name_vip_icon_id);
            mVipLayout.setVisibility(VISIBLE);
        }
    }

}
