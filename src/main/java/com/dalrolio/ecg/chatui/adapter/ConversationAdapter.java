/*
 * Binds each conversation into a list row: a name with VIP marks when the recipient is a friend,
 * the last message, time, divider, unread badge and avatar, plus a delete-button view whose label
 * comes from LanguageManager. The fromWhere string given at construction turns on extra styling of
 * the first row when it equals "CustomFragment", and that styling depends on the channel. Clicks
 * on the row and on its delete view are reported through the base adapter's child-click listener.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.text.Spannable;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.ContextUtil;
import com.dalrolio.ecg.chatui.utils.TypeFaceUtils;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.view.swipe.SkinCompatSwipeLayout;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.widget.AvatarView;
import com.dalrolio.ecg.chatui.widget.NameView;

public class ConversationAdapter extends BaseQuickAdapter<IConversationView, BaseViewHolder> {

    private static final String TAG = ConversationAdapter.class.getName();
    /**
     * Compared with "CustomFragment" in convert; any other value skips the first-row styling.
     */
    private String fromWhere = "";

    public ConversationAdapter(String fromWhere) {
        super(R.layout.ecg_chatui_fragment_messages_swipe_item);
        this.fromWhere = fromWhere;
    }

    @Override
    protected void convert(BaseViewHolder helper, IConversationView item) {
        if (null == item) {
            return;
        }
        final SkinCompatSwipeLayout swipeLayout = helper.getView(R.id.ecg_chatui_fragment_messages_swipe_item);
        // Swiping is disabled on every bound row.
        swipeLayout.setSwipeEnable(false);

        helper.setText(R.id.ecg_chatui_fragment_messages_item_delete, LanguageManager.getLangKey("个人信息"));

        // setGone shows the delete view only when deleteEnable() is true.
        helper.setGone(R.id.ecg_chatui_fragment_messages_item_delete, item.deleteEnable());
        helper.addOnClickListener(R.id.ecg_chatui_fragment_messages_item);
        helper.addOnClickListener(R.id.ecg_chatui_fragment_messages_item_delete);
        // The recipient is read only when the conversation exists; without a friend recipient the
        // name is set with no VIP marks.
        IRecipient iRecipient = null;
        if (item.getConversation() != null){
            iRecipient = item.getConversation().getRecipient();
        }
        if (iRecipient != null && iRecipient.getRecipient() instanceof IFriend) {
            IFriend recipient = (IFriend) iRecipient.getRecipient();
            NameView nameView = helper.getView(R.id.ecg_chatui_name_container);
            nameView.setName(item.getTitle(), recipient.getVip(), recipient.isSVip());
        } else {
            NameView nameView = helper.getView(R.id.ecg_chatui_name_container);
            nameView.setName(item.getTitle(), null, false);
        }


        TextView nameText = helper.getView(R.id.ecg_chatui_name_text);
        LinearLayout rootLayout = helper.getView(R.id.root_layout);
        if ("CustomFragment".equals(fromWhere)){  //先只针对CustomFragment设置个性化
            if (UILibUtils.isCrimeCityChannel()){
                // Both branches set the background and text colour, so a recycled row that was
                // once first does not carry that styling to another position; getAdapterPosition
                // returns -1 for a row not yet laid out, which takes the else branch.
                if (helper.getAdapterPosition() == 0){
                    rootLayout.setBackgroundColor(ContextUtil.getAppContext().getResources().getColor(R.color.ecg_chatui_friends_item_color));
                    nameText.setTextColor(ContextUtil.getAppContext().getResources().getColor(R.color.white));
                }else{
                    helper.getView(R.id.root_layout).setBackgroundResource(R.drawable.ecg_chatui_custom_fragment_adapter_item_bg);
                    nameText.setTextColor(ContextUtil.getAppContext().getResources().getColor(R.color.ecgnc_text_cell_title));
                }
            }
            if (UILibUtils.isWalkingDeadChannel()){
                // The first row gets one typeface at size 17 and every other row another at 13,
                // each set both ways for the same recycling reason.
                if (helper.getAdapterPosition() == 0){
                    TypeFaceUtils.setDroidScansFallbackBdTypeface(nameText);
                    nameText.setTextSize(17);
                }else{
                    TypeFaceUtils.setARIALTypeface(nameText);
                    nameText.setTextSize(13);
                }
            }
        }

        Spannable content = item.getContent();

        // Null or empty content hides the preview line.
        boolean hasContent = !TextUtils.isEmpty(content);
        helper.setGone(R.id.ecg_chatui_fragment_messages_item_content, hasContent);
        helper.setText(R.id.ecg_chatui_fragment_messages_item_content, content);

        helper.setText(R.id.ecg_chatui_fragment_messages_item_time, item.getTime());

        helper.setGone(R.id.ecg_chatui_fragment_messages_item_divider, item.dividerEnable());

        helper.setGone(R.id.ecg_chatui_fragment_messages_unread_indicate_container, item.hasUnread());
        // Appending "" passes a String, because setText with a plain int would treat the count as
        // a string resource id.
        helper.setText(R.id.ecg_chatui_fragment_messages_unread_indicate_text, item.getUnreadCount() + "");

        AvatarView avatar = helper.getView(R.id.ecg_chatui_avater_container);
        // The item draws its own avatar into the row's AvatarView.
        item.setAvatar(avatar);
    }

}
