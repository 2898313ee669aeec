/*
 * Abstract base for one chat message row. It binds the shared views (time tip, avatar, name,
 * new-message banner, send progress, fail icon, error tip) after inflation, and setMessage fills
 * them in a fixed order. Subclasses fill their own content in setMessageContent and may override
 * the protected steps, as the red-package row does to hide send state. The last bound message is
 * kept so a click on the avatar can act on it.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.GameHelper;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.AvatarView;
import com.dalrolio.ecg.chatui.widget.NameView;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * item
 */
public abstract class MessageItemView extends SkinCompatLinearLayout implements View.OnClickListener {

	private static final String TAG = "MessageItemView";

	protected TextView mTimeTipView;

	protected IMessageView mMessageView;
	protected AvatarView mAvatarView;
	protected NameView mTitleView;
	protected TextView mErrorTipView;
	protected ImageView mSendFailView;
	protected ProgressBar mSendProgress;
	/**
	 * The banner views are optional and every use null-checks them, so layouts without a
	 * new-message banner still work.
	 */
	private View mNewMessageLL;
	private TextView mNewMessage;

	public MessageItemView(Context context) {
		super(context);
	}

	public MessageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initItemView();
	}

	private void initItemView() {
		mTimeTipView = findViewById(R.id.ecg_chatui_chat_message_time_tip);
		mAvatarView = findViewById(R.id.ecg_chatui_avater_container);
		mTitleView = findViewById(R.id.ecg_chatui_chat_message_title);
		mErrorTipView = findViewById(R.id.ecg_chatui_chat_message_error_tip);
		mSendFailView = findViewById(R.id.ecg_chatui_chat_message_fail);
		mSendProgress = findViewById(R.id.ecg_chatui_chat_message_progressbar);
		mNewMessageLL = findViewById(R.id.ecg_chatui_chat_new_message_ll);
		mNewMessage = findViewById(R.id.ecg_chatui_chat_new_message);
	}

	@Override
	public void onClick(View view) {
		Log.d(TAG, "View:" + view);
		if (view == mAvatarView) {
			// Only the avatar reacts, and only when one of the two channel checks passes. It shows
			// the player for the stored message and then calls exit on the game helper, in that
			// order.
			if (UILibUtils.isCrimeCityChannel() || UILibUtils.isWalkingDeadChannel()) {
				mMessageView.showPlayer();

				GameHelper.getInstance().exit();
			}
		}
	}

	public <T extends IMessageView> void setMessage(final T message) {
		if (message == null) {
			return;
		}
		// The message is stored before any step runs, so onClick later acts on the message this
		// row currently shows.
		mMessageView = message;
		setTimeTip(message);
		setNewMessageTip(message);
		setPlayer(message);
		// Content is filled after the player and before send state and error tip, so subclass
		// overrides of those two steps get the last say on their views.
		setMessageContent(message);
		setSendState(message);
		setErrorTip(message);
	}

	protected <T extends IMessageView> void setPlayer(T message) {
		message.setAvatar(mAvatarView);
		// The row itself is the listener, so avatar clicks go through onClick above.
		mAvatarView.setOnClickListener(this);
		mTitleView.setName(message.getName(),message.getVip(),message.isSVip());
	}

	protected <T extends IMessageView> void setTimeTip(T message) {
		boolean showTimeTip = message.showTimeTip();
		if (showTimeTip) {
			mTimeTipView.setText(message.getTimeTip());
			mTimeTipView.setVisibility(VISIBLE);
		} else {
			mTimeTipView.setVisibility(GONE);
		}
	}


	protected <T extends IMessageView> void setNewMessageTip(T message) {
		SDKLog.d("devuser","showNewMessageTip："+message.showNewMessageTip());
		// When the banner is shown, its text is looked up through LanguageManager on each bind
		// rather than read from the layout.
		if (message.showNewMessageTip()) {
			if (this.mNewMessageLL != null && this.mNewMessage != null) {
				this.mNewMessageLL.setVisibility(View.VISIBLE);
				String tip = LanguageManager.getLangKey(LanguageKey.KEY_NEW_MESSAGE);
				this.mNewMessage.setText(tip);
			}
		} else {
			if (this.mNewMessageLL != null) {
				this.mNewMessageLL.setVisibility(View.GONE);
			}
		}
	}
	protected <T extends IMessageView> void setSendState(T message) {
		// Received messages never show progress or the fail icon.
		if (message.isReceive()) {
			if (mSendProgress != null) {
				mSendProgress.setVisibility(View.GONE);
			}
			if (mSendFailView != null) {
				mSendFailView.setVisibility(View.GONE);
			}
		} else {
			// Outgoing messages show progress only when the state is SENDING and the fail icon
			// only when it is FAILED; any other state hides both. These views are not null-checked
			// on this path, so outgoing layouts must contain them.
			IMessage.State state = message.getState();
			mSendProgress.setVisibility(IMessage.State.SENDING == state ? View.VISIBLE : View.GONE);
			mSendFailView.setVisibility(IMessage.State.FAILED == state ? View.VISIBLE : View.GONE);
		}
	}

	protected <T extends IMessageView> void setErrorTip(T message) {
		if (mErrorTipView == null) {
			return;
		}
		Spannable errorTip = message.getErrorTip();
		// A null tip hides the view, so a reused row never keeps an old error.
		if (errorTip == null) {
			mErrorTipView.setVisibility(View.GONE);
		} else {
			mErrorTipView.setText(errorTip);
			mErrorTipView.setVisibility(View.VISIBLE);
		}
	}

	public abstract <T extends IMessageView> void setMessageContent(T message);
}
