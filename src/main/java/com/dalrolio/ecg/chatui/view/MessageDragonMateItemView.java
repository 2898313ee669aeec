/*
 * Renders a dragon-mate chat message inside the shared message row from MessageItemView.
 * setMessageContent hands the item and this view to the UI object from ChatUIManager, then
 * attaches a click listener to the content container built from the item's underlying message. The
 * public setters fill the title and content text from spannables and the images from drawable
 * resource ids. Child views are looked up after inflation, after the base class has bound its own
 * views.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.DragonMateMessageItem;

/**
 * 消息龙伴侣
 */
public class MessageDragonMateItemView extends MessageItemView {

	private View mContentContainer;
	private TextView mDragonMateTitleView;
	private TextView mDragonMateContentView;
	private ImageView mDragonMateOwnerView;
	private ImageView mDragonMateView;
	private ImageView mDragonMateBgView;
	private ImageView mDragonMateTypeView;//龙伴侣类型
	private ImageView mDragonMateIconView;//龙图标
	private ImageView mDragonMateQuestionView;

	public MessageDragonMateItemView(Context context) {
		super(context);
	}

	public MessageDragonMateItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageDragonMateItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
		mDragonMateTitleView = this.findViewById(R.id.ecg_chatui_chat_message_dragon_title);
		mDragonMateContentView = this.findViewById(R.id.ecg_chatui_chat_message_dragon_content);
		mDragonMateOwnerView = this.findViewById(R.id.ecg_chatui_chat_message_dragon_owner);
		mDragonMateView = this.findViewById(R.id.ecg_chatui_chat_message_dragon_mate);
		mDragonMateBgView = this.findViewById(R.id.ecg_chatui_chat_message_dragon_mate_background);
		mDragonMateTypeView = this.findViewById(R.id.ecg_chatui_chat_message_dragon_mate_type);
		mDragonMateIconView = this.findViewById(R.id.ecg_chatui_chat_message_dragon_mate_icon);
		mDragonMateQuestionView = this.findViewById(R.id.ecg_chatui_chat_message_dragon_mate_question);
	}

	@Override
	public <T extends IMessageView> void setMessageContent(T message) {
		// Items of any other type are skipped, and the row keeps whatever content it showed
		// before.
		if(message != null && message instanceof DragonMateMessageItem){
			setDragonMateContent((DragonMateMessageItem) message);
		}
	}

	public void setDragonMateContent(DragonMateMessageItem dragonMateMessageItem){
		// The UI object is given this view itself, so it can call back into the public setters
		// below.
		ChatUIManager.get().getUI().setDragonContent(this,dragonMateMessageItem);
		// The click listener is built from the wrapped message, not from the item, and replaces
		// any listener set by an earlier bind.
		mContentContainer.setOnClickListener(ChatUIManager.get().getUI().getMessageClick(this, dragonMateMessageItem.getMessage()));
	}

	public void setDragonMateContent(Spannable title, Spannable content){
		// The text views are null-checked, so layouts without them are tolerated here. The image
		// views in setDragonImage are not.
		if(mDragonMateTitleView != null){
			mDragonMateTitleView.setText(title);
		}
		if(mDragonMateContentView != null){
			mDragonMateContentView.setText(content);
		}
	}

	/**
	 * Owner and mate images are always set. Type and question use a positive id as "show": for
	 * example, type 0 hides the type view with GONE, and question 0 hides the question view the
	 * same way.
	 */
	public void setDragonImage(int owner, int mate, int type, int question){
		mDragonMateOwnerView.setImageResource(owner);
		mDragonMateView.setImageResource(mate);
		//type
		if (type > 0) {
			mDragonMateTypeView.setImageResource(type);
			mDragonMateTypeView.setVisibility(View.VISIBLE);
		} else {
			mDragonMateTypeView.setVisibility(View.GONE);
		}
		//question
		if (question > 0) {
			mDragonMateQuestionView.setImageResource(question);
			mDragonMateQuestionView.setVisibility(View.VISIBLE);
		} else {
			mDragonMateQuestionView.setVisibility(View.GONE);
		}
	}
}
