/*
 * Supplies the chat UI with display text, time labels and message-bubble images through the UIApi
 * interface. Conversation rows get a title from the recipient name and a preview built from the
 * last message, with a sender prefix in non-single conversations. Dragon-mating and game-share
 * bubbles read image names from the BaseMessage's MessageExtraSpan. They add a "_left" or "_right"
 * suffix by message direction and resolve the names from the SDK context's resources, falling back
 * to default names when a drawable id is 0. Time labels are relative for under seven days and a
 * yyyy-MM-dd date after that.
 */
package com.cyvalia.ui.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cyvalia.data.model.impl.extra.ImageInfo;
import com.cyvalia.data.model.impl.message.BaseMessage;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.ui.dynamic.DynamicUIManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.ui.api.UIApi;
import com.dalrolio.ecg.chatui.ui.manager.UIManager;
import com.dalrolio.ecg.chatui.view.MessageDragonMateItemView;
import com.dalrolio.ecg.chatui.view.MessageItemView;
import com.dalrolio.ecg.chatui.view.MessageShareItemView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.DragonMateMessageItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.ShareMessageItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import skin.support.content.res.SkinCompatResources;

public class UIApiImpl implements UIApi {

    private static final String TAG = "UIApiImpl";

    @Override
    public void checkSkinInit(Context context) {
        DynamicUIManager.getInstance().checkSkinInit(context);
    }

    @Override
    public Spannable getConversationTitle(IConversation conversation) {
        // The exceptions below exist only to reach the catch, which logs them. For a null
        // conversation, a null recipient or an empty name the caller gets an empty title rather
        // than an exception.
        SpannableStringBuilder content = new SpannableStringBuilder();
        try {

            if (conversation == null || conversation.getRecipient() == null)
                throw new IllegalArgumentException("Conversation or Recipient is null!");

            if (TextUtils.isEmpty(conversation.getRecipient().getName()))
                throw new IllegalArgumentException("Recipient name is null!");

            content.append(conversation.getRecipient().getName());
        } catch (Exception e) {
            SDKLog.d(TAG, "getConversationTitle", e);
        }

        return content;
    }

    @Override
    public Spannable getConversationContent(IConversation conversation) {
        // Any failure is logged and whatever was appended before it is returned, so a partly built
        // preview, such as just the sender prefix, can be shown.
        SpannableStringBuilder content = new SpannableStringBuilder();
        try {

            if (conversation == null || conversation.getLastMessage() == null)
                throw new IllegalArgumentException("Conversation or LastMessage is null!");

            IMessage message = conversation.getLastMessage();

            // 非单聊会话加上发送者前缀
            if (!conversation.isSingle()) {
                // Received messages get the sender's name only when it is known, e.g. "Tom :
                // hello". Own messages get a fixed localized label instead.
                if (message.isReceive()) {
                    IFriend sender = message.getSender();
                    if (sender != null && !TextUtils.isEmpty(sender.getName())) {
                        content.append(sender.getName()).append(" : ");
                    }
                } else {
                    content.append(LanguageManager.getLangKey("105347")).append(" : ");
                }
            }

            // Special content is checked before any type, so a special message of any type shows
            // its prepared span.
            if (message.isSpecialMessage())
                content.append(message.getSpecialContent().toString());
            else if (IMessage.Type.DRAFT == message.getType()) {
                content.append(message.getContent());
            } else if (IMessage.Type.AUDIO == message.getType()) {
                // Audio shows a bracketed localized label instead of its content.
                content.append("[" + LanguageManager.getLangKey("132156") + "]");
            } else if (IMessage.Type.EMOJ == message.getType()) {
                content.append(message.getContent());
            } else if (IMessage.Type.MEMBER_ATTRIBUTE == message.getType()) {
                content.append(getAttributeContent(message, false));
            } else if (IMessage.Type.TIP == message.getType()) {
                // 对tips消息类型不添加前缀，重新创建内容
                String content_str = message.getContent();
                content = new SpannableStringBuilder();
                content.append(content_str);
            } else {
                // All other types fall back to getMessageContent, which yields an empty span for
                // empty content.
                content.append(getMessageContent(message));
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "getConversationContent", e);
        }
        return content;
    }

    @Override
    public String getMessageTitle(IMessage message) {
        return message.getTitle();
    }

    @Override
    public String getAppExtra(IMessage message) {
        return message.getAppExtra();
    }

    @Override
    public Spannable getMessageContent(IMessage message) {
        // The empty-content check runs before the special check. A special message whose plain
        // content is empty therefore still returns an empty span.
        if (message == null || TextUtils.isEmpty(message.getContent())) {
            return new SpannableString("");
        } else {
            if (message.isSpecialMessage()) {
                return message.getSpecialContent();
            } else {
                return new SpannableString(message.getContent());
            }
        }
    }

    @Override
    public Spannable getErrorTip(IMessage message) {

        return null;
    }

    @Override
    public Spannable getAttributeContent(IMessage message, boolean isHead) {
        return null;
    }

    @Override
    public Spannable getAttributeTitle(IMessage message) {
        return null;
    }

    @Override
    public void setDragonContent(MessageDragonMateItemView view, DragonMateMessageItem item) {

        // Returns without touching the view when there is no BaseMessage or no extra span, so the
        // view keeps whatever it showed before.
        if (view == null || item == null || item.getMessage() == null)
            return;

        if (!(item.getMessage() instanceof BaseMessage))
            return;

        BaseMessage message = (BaseMessage) item.getMessage();

        MessageExtraSpan extraSpan = message.getMessageSpan();
        if (extraSpan == null || extraSpan.getMessageExtra() == null)
            return;

        // Text is set before the image check. A message without ImageInfo still shows its title
        // and content, but its previous dragon images stay in place.
        view.setDragonMateContent(extraSpan.getTitle(), extraSpan.getContent());

        ImageInfo imageInfo = extraSpan.getMessageExtra().getImageInfo();
        if (imageInfo == null) {
            return ;
        }

        Context context = ChatSDKManager.getInstance().getContext();

        // 设置左右两个龙的图标
        int leftDragonImgRes = 0;
        int rightDragonImgRes = 0;

        // 龙的图片
        leftDragonImgRes = UIManager.getDrawableId(context, imageInfo.getDragonMatingMessage().getDragonOwner() + getDragonPrefix(message.isReceive()));
        // The own dragon uses the direction suffix: a received message with owner "dragon_red"
        // looks up "dragon_red_left". An id of 0 means no such drawable, so the default dragon
        // with the same suffix is used.
        if(leftDragonImgRes == 0){
            leftDragonImgRes = UIManager.getDrawableId(context, "dragon_icon_n_default" + getDragonPrefix(message.isReceive()));
        }

        // 对方龙的图片，没有时使用灰色背景图
        if (TextUtils.isEmpty(imageInfo.getDragonMatingMessage().getDragonMate())) {
            // The mate's images take the opposite suffix, e.g. "_right" for a received message.
            // With no mate, the mate background name is tried first, then a grey default.
            rightDragonImgRes = UIManager.getDrawableId(context, imageInfo.getDragonMatingMessage().getDragonMateBg() + getDragonPrefix(!message.isReceive()));
            if(rightDragonImgRes == 0){
                rightDragonImgRes =  UIManager.getDrawableId(context,"ecgnc_icon_other_dragon_gray_default" + getDragonPrefix(!message.isReceive()));
            }
        } else {
            rightDragonImgRes = UIManager.getDrawableId(context, imageInfo.getDragonMatingMessage().getDragonMate() + getDragonPrefix(!message.isReceive()));
            if(rightDragonImgRes == 0){
                rightDragonImgRes =  UIManager.getDrawableId(context,"dragon_icon_n_default" + getDragonPrefix(!message.isReceive()));
            }
        }

        // Type and icon names are looked up without a suffix and are passed on even when they
        // resolve to 0.
        view.setDragonImage(leftDragonImgRes, rightDragonImgRes,
                UIManager.getDrawableId(context, imageInfo.getDragonMatingMessage().getDragonType()),
                UIManager.getDrawableId(context, imageInfo.getDragonMatingMessage().getDragonIcon()));
    }

    @Override
    public void setShareContent(MessageShareItemView view, ShareMessageItem item) {
        Context context = ChatSDKManager.getInstance().getContext();

        BaseMessage message = (BaseMessage) item.getMessage();
        MessageExtraSpan extraSpan = message.getMessageSpan();
        if (extraSpan == null || extraSpan.getMessageExtra() == null)
            return;

        ImageInfo imageInfo = extraSpan.getMessageExtra().getImageInfo();
        if (imageInfo == null)
            return;

        Drawable backroundTopDrawable = null;
        // The logged path always carries the direction suffix. A drawable is loaded only when the
        // base bubble name is non-empty; otherwise null is passed to the view.
        String backgroundTopImagePath =  imageInfo.getGameShareMessage().getBubbleTopImage() + getDragonPrefix(message.isReceive());
        Log.d(TAG, "bubbleTopImage："+backgroundTopImagePath);
        if (!TextUtils.isEmpty(imageInfo.getGameShareMessage().getBubbleTopImage()))
            backroundTopDrawable = SkinCompatResources.getDrawable(context, backgroundTopImagePath);

        Drawable backroundBottomDrawable = null;
        String backgroundBottomImagePath =  imageInfo.getGameShareMessage().getBubbleBottomImage() + getDragonPrefix(message.isReceive());
        Log.d(TAG, "bubbleBottomImage："+backgroundBottomImagePath);
        if (!TextUtils.isEmpty(imageInfo.getGameShareMessage().getBubbleBottomImage()))
            backroundBottomDrawable = SkinCompatResources.getDrawable(context, backgroundBottomImagePath);

        Drawable leftImageDrawable = null;
        // Icon names are used as given, with no direction suffix.
        String leftImageName = imageInfo.getGameShareMessage().getLeftIconImageName();
        Log.d(TAG, "leftIconImageName："+leftImageName);
        if (!TextUtils.isEmpty(leftImageName))
            leftImageDrawable = SkinCompatResources.getDrawable(context, leftImageName);

        Drawable rightImageDrawable = null;
        String rightImageName = imageInfo.getGameShareMessage().getRightIconImageName();
        Log.d(TAG, "rightIconImageName："+rightImageName);
        if (!TextUtils.isEmpty(rightImageName))
            rightImageDrawable = SkinCompatResources.getDrawable(context, rightImageName);

        // Text and images are applied together only at the end, so either early return above
        // leaves both unchanged.
        view.setShareContent(extraSpan.getTitle(), extraSpan.getContent(), extraSpan.getEndtime());
        view.setShareImage(backroundTopDrawable, backroundBottomDrawable, leftImageDrawable, rightImageDrawable);
    }

    @Override
    public boolean isShowTimeTip(IMessage current, IMessage lastMsg) {
        if (current == null || lastMsg == null) {
            // A missing message on either side always shows a time tip.
            return true;
        }
        // The gap must exceed 300,000 ms, so messages exactly five minutes apart share one tip.
        return current.getTime() - lastMsg.getTime() > 5 * 60 * 1000;
    }

    @Override
    public String getTime(long messageTime) {

        long currentTime = System.currentTimeMillis();
        String time = "";
        // Zero counts as no time and yields an empty label.
        if (messageTime == 0)
            return time;

        //一分钟内
        if ((currentTime > messageTime) && ((currentTime - messageTime) < 60 * 1000)) {
            time = LanguageManager.getLangKey("112136");
        }
        //一小时
        else if ((currentTime > messageTime) && ((currentTime - messageTime) < 60 * 60 * 1000)) {
            // The cast binds before the division, which is fine here because the gap is under an
            // hour. E.g. 150,000 ms gives 150000 / 60000 = 2, followed by the minutes label.
            time = (int) (currentTime - messageTime) / 60000 + LanguageManager.getLangKey("112137");
        }
        //一天
        else if ((currentTime > messageTime) && ((currentTime - messageTime) < 24 * 60 * 60 * 1000)) {
            // Whole hours, rounded down: 9,000,000 ms (2.5 h) gives 2, which is passed as the
            // argument of a language key.
            int hours = (int) (currentTime - messageTime) / (60 * 60 * 1000);
            time = LanguageManager.getLangKey("3200099", hours + "");
        }

        //七天
        else if ((currentTime > messageTime) && ((currentTime - messageTime) < 7 * 24 * 60 * 60 * 1000)) {
            // 7 * 24 * 60 * 60 * 1000 = 604,800,000 still fits in an int, so the bound does not
            // overflow. E.g. 3.5 days gives d = 3.
            int d = (int) (currentTime - messageTime) / (24 * 60 * 60 * 1000);
            time = LanguageManager.getLangKey("3200097", d + "");
        } else {
            // Reached for gaps of seven days or more and for message times in the future, since
            // every relative branch requires currentTime > messageTime.
            Date date = new Date(messageTime);
            time = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        }
        return time;
    }

    @Override
    public View.OnClickListener getMessageClick(MessageItemView view, IMessage message) {
        // A new listener is created on each call, bound to this view and message.
        return new MessageClick(view, message);
    }

    private String getDragonPrefix(boolean isReceiveMessage) {
        // Maps received messages to "_left" and sent ones to "_right". Callers append the result
        // to resource names to pick the variant for that side.
        return isReceiveMessage ? "_left" : "_right";
    }
}
