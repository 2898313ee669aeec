/*
 * Renders a tip row. setMessage accepts only TipMessageItem instances, shows or hides the time-tip
 * line, and then hands the tip TextView and the item to the UI object from ChatUIManager to fill
 * in.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TipMessageItem;

import skin.support.widget.SkinCompatLinearLayout;

public class MessageTipItemView extends SkinCompatLinearLayout {
    private TextView mTimeTipView;
    private TextView mTipView;

    public MessageTipItemView(Context context) {
        super(context);
    }

    public MessageTipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTipItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initItemView();
    }

    private void initItemView() {
        mTimeTipView = findViewById(R.id.ecg_chatui_chat_message_time_tip);
        mTipView = findViewById(R.id.ecg_chatui_chat_message_tip);

    }

    public <T extends IMessageView> void setMessage(T view) {
        // Null or any other item type leaves the row exactly as it was.
        if (view != null && view instanceof TipMessageItem) {
            setTimeTip(view);
            setMessageContent(view);
        }
    }

    private <T extends IMessageView> void setTimeTip(T view) {
        boolean showTimeTip = view.showTimeTip();
        // The time line uses GONE when hidden, so it takes no space in the layout.
        if (showTimeTip) {
            mTimeTipView.setText(view.getTimeTip());
            mTimeTipView.setVisibility(VISIBLE);
        } else {
            mTimeTipView.setVisibility(GONE);
        }
    }

    /**
     * 设置消息内容
     */
    public <T extends IMessageView> void setMessageContent(T view) {
        // This is public and, unlike setMessage, does no type check; it passes any item straight
        // to the UI object.
        ChatUIManager.get().getUI().setTipMessage(mTipView, view);
    }
}
