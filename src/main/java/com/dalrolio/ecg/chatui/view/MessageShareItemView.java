/*
 * Renders a shared-content chat message row. Binding takes a ShareMessageItem, records whether it
 * was received, attaches the content click only for received messages, and passes the row and item
 * to the UI object from ChatUIManager. The public setShareImage and three-argument setShareContent
 * fill the backgrounds and text of the title bar, the bottom content area and the two side images.
 * setShareImage chooses left or right padding from the isReceive flag written during binding, so
 * it matches a message only when it runs after setMessageContent for that message.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.ShareMessageItem;

import skin.support.content.res.SkinCompatResources;

public class MessageShareItemView extends MessageItemView implements View.OnClickListener {
    private static final String TAG = "MessageShareItemView";

    private View mContentContainer;

    private TextView mContentView;

    private TextView mShareTitle;

    private View mShareBottomLL;//分享内容底部view

    private LinearLayout mShareTitleLL;//分享标题布局

    private ImageView mShareRightImg;

    private ImageView mShareLeftImg;

    private TextView endTimeView;//结束时间标题

    /**
     * Written in setMessageContent and read by setShareImage, including inside its posted
     * runnable, which reads the value when it runs rather than when it was posted.
     */
    boolean isReceive;//是否接受到的消息

    public MessageShareItemView(Context context) {
        super(context);
    }

    public MessageShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up here because they only exist once inflation has finished.
        initItemView();
    }


    private void initItemView() {
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mShareTitle = findViewById(R.id.ecg_chatui_chat_message_share_title);
        mShareTitleLL = findViewById(R.id.ecg_chatui_chat_message_share_title_ll);
        mContentView = findViewById(R.id.ecg_chatui_chat_message_content);
        mShareRightImg = findViewById(R.id.ecg_chatui_chat_message_share_right_img);
        mShareLeftImg = findViewById(R.id.ecg_chatui_chat_message_share_left_img);
        mShareBottomLL = findViewById(R.id.ecg_chatui_chat_message_share_bottom);
        endTimeView=findViewById(R.id.ecg_chatui_message_share_title_endtime);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(T view) {
        if (view != null && view instanceof ShareMessageItem) {
            ShareMessageItem message = (ShareMessageItem) view;
            // The listener is fetched on every bind but attached only for received messages; sent
            // messages get null so that a listener from an earlier binding of this view does not
            // remain.
            View.OnClickListener click = ChatUIManager.get().getUI().getMessageClick(this, message.getMessage());
            isReceive = view.isReceive();
            // 设置点击事件
            if (view.isReceive()) {
                mContentContainer.setOnClickListener(click);
            } else {
                mContentContainer.setOnClickListener(null);
            }
            setShareContent(message);

            if (message.isSpecialMessage()) {
                // LinkMovementMethod lets clickable spans in the content text react to taps; it is
                // set only for special messages.
                mContentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * This overload does not fill any views itself; it hands the row and item to the UI object,
     * unlike the Spannable overload below.
     */
    public void setShareContent(ShareMessageItem shareMessageItem) {
        ChatUIManager.get().getUI().setShareContent(this, shareMessageItem);
    }


    public void setShareImage(Drawable titleDrawable, Drawable contentDrawable, Drawable receiveDrawable, Drawable sendDrawable) {
        // Paddings come from skin-aware dimension resources; the int cast truncates, so a
        // dimension of 12.6px becomes 12.
        final int receivepaddingLeft = (int) SkinCompatResources.getDimension(getContext(), R.dimen.ecg_chatui_message_share_receive_content_paddingLeft);
        final int receivepaddingRight = (int) SkinCompatResources.getDimension(getContext(),R.dimen.ecg_chatui_message_share_receive_content_paddingRight);
        final int sendpaddingLeft = (int) SkinCompatResources.getDimension(getContext(),R.dimen.ecg_chatui_message_share_send_content_paddingLeft);
        final int sendpaddingRight = (int) SkinCompatResources.getDimension(getContext(),R.dimen.ecg_chatui_message_share_send_content_paddingRight);

        final int paddingTop = (int) SkinCompatResources.getDimension(getContext(),R.dimen.ecg_chatui_message_share_content_paddingTop);
        final int paddingBottom = (int) SkinCompatResources.getDimension(getContext(),R.dimen.ecg_chatui_message_share_content_paddingBottom);

        if (mShareTitleLL != null && titleDrawable != null) {
            ViewCompat.setBackground(mShareTitleLL, titleDrawable);
            // Horizontal padding follows direction, using receive values for received messages and
            // send values otherwise; vertical padding is zero.
            mShareTitleLL.setPadding(isReceive?receivepaddingLeft:sendpaddingLeft, 0, isReceive?receivepaddingRight:sendpaddingRight, 0);
        }
        if(mContentView != null && contentDrawable != null){
            ViewCompat.setBackground(mShareBottomLL, contentDrawable);
            // getLineCount returns 0 until the TextView has been laid out, so the check is posted
            // to run after the pending layout pass.
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    SDKLog.d(TAG,"getLineCount-mContentView："+mContentView.getLineCount());
                    if(isReceive) {
                        // Multi-line content gets paddingTop and paddingBottom and a single line
                        // gets none; for example, 3 lines on a received message give (receiveLeft,
                        // paddingTop, receiveRight, paddingBottom).
                        if (mContentView.getLineCount() > 1) {
                            mShareBottomLL.setPadding(receivepaddingLeft, paddingTop, receivepaddingRight, paddingBottom);
                        } else {
                            mShareBottomLL.setPadding(receivepaddingLeft, 0, receivepaddingRight, 0);
                        }
                    }else{
                        if (mContentView.getLineCount() > 1) {
                            mShareBottomLL.setPadding(sendpaddingLeft, paddingTop, sendpaddingRight, paddingBottom);
                        } else {
                            mShareBottomLL.setPadding(sendpaddingLeft, 0, sendpaddingRight, 0);
                        }
                    }
                }
            });
        }
        // Each side image takes its drawable only when both the view and the drawable are
        // non-null; a null drawable leaves the current background in place.
        if(mShareLeftImg != null && receiveDrawable != null)
            ViewCompat.setBackground(mShareLeftImg, receiveDrawable);
        if(mShareRightImg != null && sendDrawable != null)
            ViewCompat.setBackground(mShareRightImg, sendDrawable);
    }

    public void setShareContent(Spannable titleSpannable, Spannable contentSpannable,Spannable endTime) {
        // Null views are skipped, and a null endTime leaves the previous end-time text unchanged.
        if (mShareTitle != null)
            mShareTitle.setText(titleSpannable);
        if (mContentView != null)
            mContentView.setText(contentSpannable);
        if(endTime!=null)
            endTimeView.setText(endTime);
    }
}
