/*
 * Binds group member rows, each showing the member's title as its name and an avatar the item
 * draws into the row. A null item returns early, leaving the row as it was last bound. The count
 * is just the data list size, and zero when that list is null.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public class GroupMemberAdapter extends BaseQuickAdapter<IFriendView, BaseViewHolder> {
    private static final String TAG = "GroupMemberAdapter";

    public GroupMemberAdapter() {
        super(R.layout.ecg_chatui_group_member_item);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    protected void convert(BaseViewHolder holder, IFriendView friend) {
        Log.d(TAG, "convert");
        if (friend == null) {
            return;
        }

        holder.setText(R.id.ecg_chatui_chat_group_member_name, friend.getTitle());

        //头像
        AvatarView avatarView = holder.getView(R.id.ecg_chatui_avater_container);
        friend.setAvatar(avatarView);

    }
}
