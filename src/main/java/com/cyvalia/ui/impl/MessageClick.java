/*
 * Click listener for a chat message item. It first checks that the hosting activity can take the
 * click, then sends DRAGON_MATE messages to the game using their click parameter, and opens the
 * quick-action popup for every other message type. Any exception, including the one thrown for a
 * null message, is logged instead of being propagated.
 */
package com.cyvalia.ui.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cyvalia.data.model.impl.extra.ContentInfo;
import com.cyvalia.data.model.impl.message.BaseMessage;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.quickaction.QuickActionFactory;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityManager;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.view.MessageItemView;

public class MessageClick implements View.OnClickListener {

    private static final String TAG = "MessageClick";

    /**
     * Both fields are fixed when the listener is built, so a recycled item view needs a new
     * listener for a new message.
     */
    private MessageItemView itemView;
    private IMessage message;

    public MessageClick(MessageItemView itemView, IMessage message) {
        this.itemView = itemView;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        SDKLog.d(TAG, "onClick");
        onMessageClick(v, message);
    }

    private void onMessageClick(View v, IMessage message) {
        try {
            // Throwing here leads straight to the catch below, so a null message only produces an
            // error log.
            if (message == null) {
                throw new IllegalArgumentException("Message is null!");
            }
            Context context = v.getContext();
            // Clicks are ignored when the context is not an Activity, the activity is finishing,
            // or a chat screen shows the soft keyboard.
            if(!checkActivity(context)){
                return;
            }

            if(IMessage.Type.DRAGON_MATE == message.getType()){
                onHandlerDragonMate(v,message);
            }else{
                // The cast is valid because checkActivity returned true only for an Activity.
                QuickActionFactory.createAndShow((Activity) context, v, itemView, message);
            }

        } catch (Exception e) {
            SDKLog.e(TAG,"onMessageClick",e);
        }
    }

    /**
     * Acts only on BaseMessage instances whose span carries content info with a non-empty click
     * parameter. It brings up the game's activity class from the clicked view's context and then
     * passes the parameter to the Unity API.
     */
    private void onHandlerDragonMate(View v,IMessage message){
        SDKLog.d(TAG,"onHandlerDragonMate");
        if (message != null && message instanceof BaseMessage) {
            MessageExtraSpan extraSpan = ((BaseMessage) message).getMessageSpan();
            if (extraSpan == null || extraSpan.getMessageExtra() == null) {
                return;
            }
            ContentInfo info = extraSpan.getMessageExtra().getContentInfo();
            if (info != null && !TextUtils.isEmpty(info.getClickParam())) {
                Intent intent = new Intent(v.getContext(), ChatSDKManager.getInstance().getGameContext().getActivity().getClass());
                v.getContext().startActivity(intent);
                SDKLog.d(TAG,"HCL - 龙交配消息传参："+info.getClickParam());
                UnityManager.getInstance().getAPI().specialMessageClick(info.getClickParam());
            }
        }
    }

    /**
     * A context that wraps an activity without being an Activity itself counts as not an activity,
     * so the click is dropped.
     */
    private boolean checkActivity(Context context){
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isFinishing()) {
                return false;
            }

            // In the two chat screens a visible soft keyboard blocks the click; any other activity
            // always accepts it.
            if(activity instanceof ChatActivity){
                return !((ChatActivity) activity).isSoftKeyBoardShow();
            }else if(activity instanceof ChatMainActivity){
                return !((ChatMainActivity) activity).isSoftKeyBoardShow();
            }
            return true;
        }
        return false;
    }

}
