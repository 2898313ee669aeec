/*
 * Renders a chat-room red-package message. The title comes from the item's content, the body is a
 * localized tip that differs for received and sent packages, and a time label is derived from the
 * wrapped message. The send-state and error-tip steps of MessageItemView are overridden to always
 * hide their views, so this row never shows progress, a fail icon or an error tip. A click on the
 * content container goes through the listener supplied by the UI object from ChatUIManager.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.RedPackageMessageItem;

/**
 * 聊天室红包描述
 */
public class MessageRedPackageItemView extends MessageItemView {

	private View mContentContainer;
	private TextView mRedPackageTitle;
	private TextView mRedPackageContent;
    private TextView mRedPackageTime;

	public MessageRedPackageItemView(Context context) {
		super(context);
	}

	public MessageRedPackageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageRedPackageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
		mRedPackageTitle = this.findViewById(R.id.ecg_chatui_chat_message_red_package_title);
		mRedPackageContent = this.findViewById(R.id.ecg_chatui_chat_message_red_package_content);
        mRedPackageTime = findViewById(R.id.ecg_chatui_chat_message_red_package_time);
    }

	@Override
	public <T extends IMessageView> void setMessageContent(T message) {
		// Only RedPackageMessageItem is handled, and the time is filled after the text. Any other
		// item leaves the content untouched.
		if(message != null && message instanceof RedPackageMessageItem){
            RedPackageMessageItem redPackageMessageItem = (RedPackageMessageItem)message;
            setRedPackageContent(redPackageMessageItem);
            setRedPackageTime(redPackageMessageItem);
		}
	}

    @Override
    protected <T extends IMessageView> void setSendState(T message) {
        // Unlike the base version, this ignores direction and state and hides both views whenever
        // they exist.
        if (mSendProgress != null) {
            mSendProgress.setVisibility(View.GONE);
        }
        if (mSendFailView != null) {
            mSendFailView.setVisibility(View.GONE);
        }
    }

    @Override
    protected <T extends IMessageView> void setErrorTip(T message) {
        if (mErrorTipView != null) {
            mErrorTipView.setVisibility(View.GONE);
        }
    }

    private void setRedPackageContent(RedPackageMessageItem message){
        mRedPackageTitle.setText(message.getContent());

        if (message.isReceive()) {
            // Received packages use TIP_RED_PACKAGE_CONTENT and sent ones use
            // TIP_RED_PACKAGE_CONTENT_2, both resolved through LanguageManager on each bind.
            mRedPackageContent.setText(LanguageManager.getLangKey(LanguageKey.TIP_RED_PACKAGE_CONTENT));
        } else {
            mRedPackageContent.setText(LanguageManager.getLangKey(LanguageKey.TIP_RED_PACKAGE_CONTENT_2));
        }
        // The listener is built from the wrapped message and replaces any listener from an earlier
        // bind of this row.
        OnClickListener listener = ChatUIManager.get().getUI().getMessageClick(this, message.getMessage());
        mContentContainer.setOnClickListener(listener);
    }

    private void setRedPackageTime(RedPackageMessageItem message){
        // If the item has no wrapped message, the current clock time is used, so the label shows
        // the moment of binding instead of failing. The value is then formatted by
        // TimeUtils.getTimeHM.
        long time = message.getMessage() != null ? message.getMessage().getTime() : System.currentTimeMillis();
        mRedPackageTime.setText(TimeUtils.getTimeHM(time));
    }
}
