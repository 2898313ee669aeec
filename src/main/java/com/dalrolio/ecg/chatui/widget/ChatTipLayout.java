/*
 * Shows a tip with a title and an action button, bound when inflation finishes. The button gets a
 * custom font at that point. Both setters check their view for null, so calls before inflation, or
 * on a layout missing that child, do nothing.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.TypeFaceUtils;

import skin.support.widget.SkinCompatLinearLayout;

public class ChatTipLayout extends SkinCompatLinearLayout {


    private TextView mButtonView;
    private TextView mTitleView;

    public ChatTipLayout(Context context) {
        super(context);
    }

    public ChatTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mButtonView = findViewById(R.id.ecg_chatui_chat_fragment_tip_button);
        mTitleView = findViewById(R.id.ecg_chatui_chat_fragment_tip_title);
        // Unlike ChatTabItem, the font is applied here with no channel check.
        TypeFaceUtils.setDroidScansFallbackBdTypeface(mButtonView);
    }

    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setButtion(CharSequence title, OnClickListener onClickListener) {
        // The text and click listener are replaced together; a null listener leaves the button
        // with no click handling from this call.
        if (mButtonView != null) {
            mButtonView.setText(title);
            mButtonView.setOnClickListener(onClickListener);
        }
    }

}
