/*
 * Renders an image chat message by passing its content image view and the message to the UI object
 * from ChatUIManager. There is no type check here, so any IMessageView reaches setImageMessage,
 * and the common row parts are filled by MessageItemView.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;

/**
 * 消息图片
 */
public class MessageImageItemView extends MessageItemView {

	private View mContentContainer;
	private ImageView mContentView;

	public MessageImageItemView(Context context) {
		super(context);
	}

	public MessageImageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageImageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
		mContentView = findViewById(R.id.ecg_chatui_chat_message_content);
	}

	@Override
	public <T extends IMessageView> void setMessageContent(T message) {
		// The UI object fills the content image view directly. This class sets no click listener
		// on the content.
		ChatUIManager.get().getUI().setImageMessage(mContentView, message);
	}
}
