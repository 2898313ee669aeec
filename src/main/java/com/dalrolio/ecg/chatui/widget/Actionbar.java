/*
 * Builds a title bar from an inflated constraint layout. It binds its five child views once
 * inflation finishes, then lets callers set the title, show or hide the add and detail icons, and
 * route clicks from the icon views to one listener. The fields stay null until onFinishInflate
 * runs, so every setter needs a fully inflated bar.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;

import skin.support.constraint.SkinCompatConstraintLayout;

public class Actionbar extends SkinCompatConstraintLayout {

    private ImageView mBackView;
    private TextView mTitleView;
    private ImageView mAddView;
    private ImageView mDetailView;
    private ImageView mCloseView;


    public Actionbar(Context context) {
        super(context);
    }

    public Actionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Actionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups must come after super.onFinishInflate(), when the children from the layout
        // XML are attached; init() has an empty body.
        initView();
        init();
    }

    private void initView() {
        mBackView = findViewById(R.id.ecg_chatui_actionbar_back);
        mTitleView = findViewById(R.id.ecg_chatui_actionbar_title);
        mAddView = findViewById(R.id.ecg_chatui_actionbar_add);
        mDetailView = findViewById(R.id.ecg_chatui_actionbar_detail);
        mCloseView = findViewById(R.id.ecg_chatui_actionbar_close);
    }

    private void init() {
    }


    public void setTitle(@StringRes int resId) {
        mTitleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public TextView getmTitleView() {
        return mTitleView;
    }

    public void setAddEnable(boolean enable) {
        // GONE takes the icon out of layout, so views constrained to it close the gap. INVISIBLE
        // would keep its space.
        mAddView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setDetailEnable(boolean enable) {
        mDetailView.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * The listener is not set on the bar itself but on the back, add, detail and close views, and
     * not on the title. A single listener can tell them apart by the clicked view's id.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mAddView.setOnClickListener(l);
        mDetailView.setOnClickListener(l);
        mBackView.setOnClickListener(l);
        mCloseView.setOnClickListener(l);
    }


}
