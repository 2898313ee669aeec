/*
 * Shows one attribute row: a title plus content text that an image button toggles between a
 * collapsed and an expanded version. The expanded state lives as a Boolean tag on the content
 * view, and the two toggle helpers keep the tag, the text and the button icon in step. The child
 * views are bound in onFinishInflate, so setMessage only works on an inflated layout. Each call
 * starts from the collapsed state.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MemberAttributeItem;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 属性成员信息
 */
public class MemberAttributeItemView extends SkinCompatLinearLayout {

	private TextView mTitleView;
	private TextView mContentView;
	private ImageView mImageView;

	public MemberAttributeItemView(Context context) {
		super(context);
	}

	public MemberAttributeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MemberAttributeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initItemView();
	}

	private void initItemView() {
		mTitleView = findViewById(R.id.ecg_chatui_chat_message_attribute_title);
		mContentView = findViewById(R.id.ecg_chatui_chat_message_attribute_text);
		mImageView = findViewById(R.id.ecg_chatui_chat_message_attribute_button);
	}

	/**
	 * A null message is ignored and the row keeps what it showed before. Any other type is cast
	 * unchecked, so it must be a MemberAttributeItem or a ClassCastException follows.
	 */
	public <T extends IMessageView> void setMessage(T message) {
		if (null == message) {
			return;
		}
		setMemberAttributeContent((MemberAttributeItem) message);
	}

	private void setMemberAttributeContent(final MemberAttributeItem message) {
		mTitleView.setText(message.getAttributeTitle());
		// Each bind resets the row to collapsed and replaces the previous click listener, so a
		// reused row never carries the last item's expanded state.
		collapseMemberAttribute(message);
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read from the tag at click time rather than captured, so repeated
				// clicks alternate: collapsed, then expanded, then collapsed.
				boolean isAppend = isAppend();
				if (isAppend) {
					collapseMemberAttribute(message);
				} else {
					appendMemberAttribute(message);
				}
			}
		});
	}

	/**
	 * A missing tag or a non-Boolean tag counts as collapsed.
	 */
	private boolean isAppend() {
		Object tag = mContentView.getTag();
		if (tag != null && tag instanceof Boolean) {
			return (boolean) tag;
		} else {
			return false;
		}
	}

	private void collapseMemberAttribute(MemberAttributeItem message) {
		mContentView.setText(message.getAttributeContent(false));
		mContentView.setTag(false);
		// In the collapsed state the button shows the append icon, which offers to expand.
		mImageView.setImageResource(R.drawable.ecgnc_icon_chat_item_member_attribute_append);
	}

	private void appendMemberAttribute(MemberAttributeItem message) {
		mContentView.setText(message.getAttributeContent(true));
		mContentView.setTag(true);
		// In the expanded state the button shows the collapse icon, so the next click reverses it.
		mImageView.setImageResource(R.drawable.ecgnc_icon_chat_item_member_attribute_collapse);
	}
}
