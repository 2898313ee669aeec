/*
 * Renders one tab of ChatTabLayout: a title, an icon and two indicators. One indicator is
 * icon-only and the other shows text, and at most one is shown at a time. Title colours are
 * resolved through SkinCompatResources, so they follow the active skin when applied. Channel
 * checks from UILibUtils can change the title font when the tab is inflated and turn on all caps
 * when a title is set.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.TypeFaceUtils;
import com.dalrolio.ecg.chatui.utils.UILibUtils;

import skin.support.constraint.SkinCompatConstraintLayout;
import skin.support.content.res.SkinCompatResources;

public class ChatTabItem extends SkinCompatConstraintLayout {


    private TextView mTitleView;
    private ImageView mTabIcon;
    private FrameLayout mIndicateLayout;
    private TextView mIndicateText;
    private FrameLayout mIndicateIcon;
    private String TAG = "ChatTabItem";

    public ChatTabItem(Context context) {
        super(context);
    }

    public ChatTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mTitleView = findViewById(R.id.ecg_chatui_chat_tab_item_title);
        mTabIcon = findViewById(R.id.ecg_chatui_chat_tab_icon);
        mIndicateLayout = findViewById(R.id.ecg_chatui_chat_tab_item_indicate_text_layout);
        mIndicateText = findViewById(R.id.ecg_chatui_chat_tab_item_indicate_text);
        mIndicateIcon = findViewById(R.id.ecg_chatui_chat_tab_item_indicate_icon);
        // The font is applied once here, and only when this channel check passes.
        if(UILibUtils.isWalkingDeadChannel()){
            TypeFaceUtils.setDroidScansFallbackBdTypeface(mTitleView);
        }
    }

    public void setTitle(CharSequence title, int position) {
        mTitleView.setText(title);
        if(UILibUtils.isCrimeCityChannel()){
            // setAllCaps only changes how the text is displayed; the CharSequence stored in the
            // view keeps its original case.
            mTitleView.setAllCaps(true);
        }
    }

    public void setTitleSelected(boolean selected) {
        if (selected) {
            // Both colours are looked up from the current skin on every call instead of being
            // cached.
            mTitleView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.ecgnc_chatui_fragment_tab_text_select_color));
        } else {
            mTitleView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.ecgnc_chatui_fragment_tab_text_color));
        }
    }

    public void setIndicate(boolean visible) {
        // Each indicator setter first hides the other indicator. For example, setIndicate("3",
        // true) after setIndicate(true) hides the icon frame and shows the text badge.
        mIndicateLayout.setVisibility(GONE);
        mIndicateIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIndicate(CharSequence text, boolean visible) {
        mIndicateIcon.setVisibility(GONE);
        mIndicateLayout.setVisibility(visible ? VISIBLE : GONE);
        // The text is stored even when the badge is hidden, so it is already in place when a later
        // call shows the badge.
        mIndicateText.setText(text);
    }

    public void setIcon(@DrawableRes int resID) {
        mTabIcon.setImageResource(resID);
    }
}
