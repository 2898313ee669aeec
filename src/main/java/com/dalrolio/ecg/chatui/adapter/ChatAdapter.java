/*
 * Renders a chat message list, mapping each message's item type to one of twelve row layouts and
 * handing the message to the custom view at the root of that layout. The constructor registers the
 * layouts; BaseMultiItemQuickAdapter then inflates rows by type and calls convert, which
 * dispatches to one bind method per message kind. Types come in receive/send pairs (0/1 text, 2/3
 * image, 4/5 red package, 8/9 dragon mate, 10/11 share), with 6 and 7 as single layouts, and each
 * pair shares one view class and one bind method. notifyNewMessageItem marks a single row to show
 * the new-message separator.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ECKSwitchManager;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.view.MemberAttributeItemView;
import com.dalrolio.ecg.chatui.view.MessageDragonMateItemView;
import com.dalrolio.ecg.chatui.view.MessageImageItemView;
import com.dalrolio.ecg.chatui.view.MessageRedPackageItemView;
import com.dalrolio.ecg.chatui.view.MessageShareItemView;
import com.dalrolio.ecg.chatui.view.MessageTextItemView;
import com.dalrolio.ecg.chatui.view.MessageTipItemView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;

import java.util.ArrayList;

public class ChatAdapter extends BaseMultiItemQuickAdapter<IMessageView, BaseViewHolder> {

    private static final String TAG = ChatAdapter.class.getName();
    public ChatAdapter(Context mContext) {
        // Starts from an empty list; messages are supplied through the base adapter's data
        // methods.
        super(new ArrayList<>());

        // These type numbers must match the item type each IMessageView reports and the cases in
        // convert, or a row gets the wrong layout or is left unbound.
        addItemType(0, R.layout.ecg_chatui_chat_message_text_receive_item_layout);
        addItemType(1, R.layout.ecg_chatui_chat_message_text_send_item_layout);
        addItemType(2, R.layout.ecg_chatui_chat_message_image_receive_item_layout);
        addItemType(3, R.layout.ecg_chatui_chat_message_image_send_item_layout);
        addItemType(4, R.layout.ecg_chatui_chat_message_red_package_receive_item_layout);
        addItemType(5, R.layout.ecg_chatui_chat_message_red_package_send_item_layout);
        addItemType(6, R.layout.ecg_chatui_chat_message_tip_item_layout);
        addItemType(7, R.layout.ecg_chatui_chat_message_member_attribute_item_layout);
        addItemType(8, R.layout.ecg_chatui_chat_message_dragon_mate_receive_item_layout);
        addItemType(9, R.layout.ecg_chatui_chat_message_dragon_mate_send_item_layout);
        addItemType(10, R.layout.ecg_chatui_chat_message_share_receive_item_layout);
        addItemType(11, R.layout.ecg_chatui_chat_message_share_send_item_layout);

        this.mContext = mContext;
    }

    /**
     * Acts only when UILibUtils.isWalkingDeadChannel() is true and the separator switch is on, and
     * only for positions above 0, so row 0 never gets the separator; mPosition must also be below
     * getData().size() or get throws.
     */
    public void notifyNewMessageItem(int mPosition) {
        if (!UILibUtils.isWalkingDeadChannel()){
            return;
        }

        if (!ECKSwitchManager.get().isShowNewMessageSeparator()){
            return;
        }

        if(mPosition > 0) {
            SDKLog.d("devuser", "notifyNewMessageItem：" + mPosition);
            // The flag is set on the message model, then notifyItemChanged binds only that row
            // again with the changed message.
            getData().get(mPosition).setShowNewMessageTip(true);
            notifyItemChanged(mPosition);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, IMessageView item) {
        // A null entry leaves the recycled row showing whatever it last bound.
        if(null == item){
            return;
        }
        // Any type outside 0 to 11 falls to default and the row is left unbound.
        switch (helper.getItemViewType()){
            case 1:
            case 0:
                bindTextMessage(helper,item);
                break;
            case 3:
            case 2:
                bindImageMessage(helper,item);
                break;
            case 5:
            case 4:
                bindRedPackageMessage(helper,item);
                break;
            case 6:
                bindTipMessage(helper,item);
                break;
            case 7:
                bindMemberAttributeMessage(helper,item);
                break;
            case 9:
            case 8:
                bindDragonMateMessage(helper,item);
                break;
            case 11:
            case 10:
                bindShareMessage(helper,item);
                break;
                default:break;
        }
    }

    private void bindTextMessage(BaseViewHolder helper, IMessageView messageItem) {
        SDKLog.d(TAG, "bindTextMessage");
        // The cast requires the root view of both text layouts to be a MessageTextItemView, or
        // ClassCastException is thrown here; each other bind method holds the same rule for its
        // own view class.
        MessageTextItemView messageTextItemView = (MessageTextItemView) helper.itemView;
        messageTextItemView.setMessage(messageItem);
    }

    private void bindImageMessage(BaseViewHolder helper, IMessageView messageItem) {
        SDKLog.d(TAG, "bindImageMessage");
        MessageImageItemView messageImageItemView = (MessageImageItemView) helper.itemView;
        messageImageItemView.setMessage(messageItem);
    }

    private void bindRedPackageMessage(BaseViewHolder helper, IMessageView messageItem) {
        SDKLog.d(TAG, "bindRedPackageMessage");
        MessageRedPackageItemView messageRedPackageItemView = (MessageRedPackageItemView) helper.itemView;
        messageRedPackageItemView.setMessage(messageItem);
    }

    private void bindTipMessage(BaseViewHolder helper, IMessageView messageItem) {
        SDKLog.d(TAG, "bindTipMessage");
        MessageTipItemView messageTipItemView = (MessageTipItemView) helper.itemView;
        messageTipItemView.setMessage(messageItem);
    }

    private void bindMemberAttributeMessage(BaseViewHolder helper, IMessageView messageItem) {
        SDKLog.d(TAG, "bindMemberAttributeMessage");
        MemberAttributeItemView itemView = (MemberAttributeItemView) helper.itemView;
        itemView.setMessage(messageItem);
    }

    private void bindDragonMateMessage(BaseViewHolder helper, IMessageView messageItem) {
        SDKLog.d(TAG, "bindDragonMateMessage");
        MessageDragonMateItemView itemView = (MessageDragonMateItemView)helper.itemView;
        itemView.setMessage(messageItem);
    }

    private void bindShareMessage(BaseViewHolder helper, IMessageView messageItem) {
        SDKLog.d(TAG, "bindShareMessage");
        MessageShareItemView itemView = (MessageShareItemView)helper.itemView;
        itemView.setMessage(messageItem);
    }

    /**
     * Has no body, so calling it releases nothing.
     */
    public void onDestroy(){

    }
}
