/*
 * Formats chat messages and conversations and binds them to views. Most methods check that a UIApi
 * was set through setApi and then pass the call to it, throwing IllegalArgumentException
 * otherwise. setTextMessage and setTipMessage read text straight from their items, and the two
 * static helpers look up Android resources by name, so these work without an api. ChatUIManager
 * sets the api in its init.
 */
package com.dalrolio.ecg.chatui.ui.manager;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.api.UIApi;
import com.dalrolio.ecg.chatui.view.MessageDragonMateItemView;
import com.dalrolio.ecg.chatui.view.MessageItemView;
import com.dalrolio.ecg.chatui.view.MessageShareItemView;
import com.dalrolio.ecg.chatui.view.MessageTextItemView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.DragonMateMessageItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.ShareMessageItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TextMessageItem;

public class UIManager {
    private static final String TAG = "UIManager";
    /**
     * Null until setApi; checkApi guards every method that delegates to it.
     */
    private UIApi mApi;

    UIManager() {

    }

    public void setApi(UIApi api) {
        mApi = api;
    }

    public void checkSkinInit(Context context) {
        checkApi();
        mApi.checkSkinInit(context);
    }

    public Spannable getConversationTitle(IConversation conversation) {
        checkApi();
        return mApi.getConversationTitle(conversation);
    }

    public Spannable getConversationContent(IConversation conversation) {
        checkApi();
        return mApi.getConversationContent(conversation);
    }

    public String getMessageTitle(IMessage message) {
        checkApi();
        return mApi.getMessageTitle(message);
    }

    public Spannable getMessageContent(IMessage message) {
        checkApi();
        return mApi.getMessageContent(message);
    }

    public String getAppExtra(IMessage message) {
        checkApi();
        return mApi.getAppExtra(message);
    }

    public Spannable getAttributeTitle(IMessage message) {
        checkApi();
        return mApi.getAttributeTitle(message);
    }

    public Spannable getAttributeContent(IMessage message, boolean isConversation) {
        checkApi();
        return mApi.getAttributeContent(message, isConversation);
    }

    public void setImageMessage(ImageView imageView, IMessageView messageView) {

    }

    public void setDragonContent(MessageDragonMateItemView view, DragonMateMessageItem item) {
        checkApi();
        mApi.setDragonContent(view, item);
    }

    public void setShareContent(MessageShareItemView view, ShareMessageItem item) {
        checkApi();
        mApi.setShareContent(view, item);
    }

    public Spannable getErrorTip(IMessage message) {
        checkApi();
        return mApi.getErrorTip(message);
    }

    public boolean isShowTimeTip(IMessage message, IMessage other) {
        checkApi();
        return mApi.isShowTimeTip(message, other);
    }

    public String getTime(long time) {
        checkApi();
        return mApi.getTime(time);
    }

    public View.OnClickListener getMessageClick(MessageItemView view, IMessage message) {
        checkApi();
        return mApi.getMessageClick(view, message);
    }

    /**
     * Throws instead of letting a null dereference of mApi surface, so a call made before
     * ChatUIManager.init gives an error that names the missing setup.
     */
    private void checkApi() {
        if (mApi == null) {
            throw new IllegalArgumentException("Api not init");
        }
    }


    /**
     * Needs no api: it copies the item's content into the view's content TextView.
     */
    public void setTextMessage(MessageTextItemView view, TextMessageItem item) {
        view.getContentView().setText(item.getContent());
    }

    /**
     * Reads the tip text from the message behind the view model, with no api check.
     */
    public void setTipMessage(TextView textView, IMessageView messageView) {
        textView.setText(messageView.getMessage().getTipContent());
    }

    @Deprecated
    public static int getDrawableId(Context context, String name) {
        // Empty or null names give 0 without a lookup; getIdentifier returns 0 when the app
        // package has no drawable of that name, and any exception also becomes 0, so callers test
        // for 0 rather than catch.
        try {
            return TextUtils.isEmpty(name) ? 0 :
                    context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public Spannable getText(Context context, IMessage message, String spannableTag) {
        return null;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Looks up the platform's status_bar_height dimension in the android package; an id of
            // 0 means no such resource, so the height stays 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            // A failure is logged and the method still returns 0, so callers never see the
            // exception.
            SDKLog.e(TAG, "getStatusBarHeight err:", e);
        }
        return result;
    }
}
