/*
 * Binds group rows: each row shows the group's styled title, an avatar the group item draws
 * itself, and a divider whose visibility the item decides. The item count covers only the data
 * list and is zero when that list is null.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.text.Spannable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public class GroupListAdapter extends BaseQuickAdapter<IGroupView, BaseViewHolder> {
    public GroupListAdapter() {
        super(R.layout.ecg_chatui_group_item);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    @Override
    protected void convert(BaseViewHolder holder, IGroupView group) {
        if (group == null) {
            return;
        }
        Spannable title = group.getTitle();
        holder.setText(R.id.ecg_chatui_group_item_title, title);
        // setGone's flag means visible: true shows the divider, and false hides it.
        holder.setGone(R.id.ecg_chatui_group_item_divider, group.dividerEnable());

        //头像
        AvatarView avatarView = holder.getView(R.id.ecg_chatui_avater_container);
        group.setAvatar(avatarView);

    }
}
