/*
 * Shows chat settings as rows with a title, an optional content line and a checkable control, and
 * passes each toggle back to its IChatSettingView through checkSetting.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;

public class ChatSettingAdapter extends BaseQuickAdapter<IChatSettingView, BaseViewHolder> {

    public ChatSettingAdapter() {
        super(R.layout.ecg_chatui_chat_setting_item);
    }

    @Override
    public int getItemCount() {
        // Counts data rows only, and 0 when mData is null.
        return mData == null ? 0 : mData.size();
    }

    @Override
    protected void convert(BaseViewHolder helper, IChatSettingView item) {
        if (null == item) {
            return;
        }

        // Final copy so the anonymous listener below captures this row's item.
        final IChatSettingView itemView = item;

        String content = item.getContent();

        helper.setText(R.id.ecg_chatui_chat_setting_title, item.getTitle());
        // setGone keeps the view visible when its flag is true, so the content line is hidden when
        // content is null or empty.
        helper.setGone(R.id.ecg_chatui_chat_setting_content, !TextUtils.isEmpty(content));
        helper.setText(R.id.ecg_chatui_chat_setting_content, content);
        // A recycled row still holds the previous item's listener; it is dropped before setChecked.
        helper.setOnCheckedChangeListener(R.id.ecg_chatui_chat_setting_choice, null);
        helper.setChecked(R.id.ecg_chatui_chat_setting_choice, item.isCheck());

        // The listener is attached after setChecked, so applying the stored state does not call
        // checkSetting on any item.
        helper.setOnCheckedChangeListener(R.id.ecg_chatui_chat_setting_choice, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                itemView.checkSetting(isChecked);
            }
        });
    }
}
