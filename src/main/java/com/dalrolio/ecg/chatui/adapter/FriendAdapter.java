/*
 * Binds friend rows to a list, each row showing a title, an optional content line, an avatar, an
 * optional action button, an optional checkbox and a divider. In choice mode, setNewData keeps a
 * copy of the full list, and the name filter searches that copy. The filter then swaps the shown
 * rows with replaceData, so the copy survives filtering. Selections live in a map keyed by friend
 * id, so they persist across filtering and new data. Ids in the stable map show as checked in
 * choice mode and cannot be toggled, and getChoiceList reports only the ids toggled on.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.ContextUtil;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.NewFriendItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.ShieldFriendItem;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendAdapter extends BaseQuickAdapter<IFriendView, BaseViewHolder> implements Filterable {
    private static final String TAG = "FriendAdapter";
    private Filter mFilter;
    private List<IFriendView> mOriginValue = null;

    /**
     * Friend ids shown checked and locked. May be null, in which case nothing is locked; only the
     * keys are ever read.
     */
    private final Map<String, String> mStableMap; //稳定的列表，不允许操作的列表
    /**
     * Toggled selections by friend id. An entry set back to false stays in the map, which is why
     * getChoiceList checks each value.
     */
    private final Map<String, Boolean> mChoiceMap;
    private boolean mChoiceMode;
    /**
     * Screen tag, set only by the single-argument constructor. convert compares it with fixed
     * names to pick channel styling.
     */
    private String fromWhere;

    /**
     * Plain list: no locked ids and no checkboxes.
     */
    public FriendAdapter(String fromWhere) {
        this(null,false);
        this.fromWhere = fromWhere;
    }
    /**
     * Selection list: choice mode is on, with the given ids locked.
     */
    public FriendAdapter(Map<String, String> stableMap) {
        this(stableMap,true);
    }
    /**
     * @param stableMap  列表id列表
     * @param choiceMode 是否开启多选模式
     */
    public FriendAdapter(Map<String, String> stableMap, boolean choiceMode) {
        super(R.layout.ecg_chatui_friend_item);
        mStableMap = stableMap;
        mChoiceMap = new HashMap<>();
        mChoiceMode = choiceMode;
    }

    @Override
    public int getItemCount() {
        // Counts just the data rows, returning zero when the list is null.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void setNewData(@Nullable List<IFriendView> data) {
        // The snapshot is taken before the base class takes the list, so the filter has the full
        // set to search. The filter calls replaceData, which does not come through here, so
        // filtering never overwrites the snapshot.
        setOriginValue(data);
        super.setNewData(data);
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and reused after that.
        if (mFilter == null) {
            mFilter = new FriendNameFilter();
        }
        return mFilter;
    }

    @Override
    protected void convert(BaseViewHolder holder, final IFriendView friend) {
        if (friend == null) {
            return;
        }
        setContentView(holder, friend);
        setButtonView(holder, friend);
        setChoiceView(holder, friend);
        setDividerView(holder, friend);
        TextView text = holder.getView(R.id.ecg_chatui_friends_item_title);
        LinearLayout layout = holder.getView(R.id.root_layout);
        // Both branches below set colour or size, because a recycled holder would otherwise keep
        // the styling of a row it showed before, such as the highlighted first row.
        if ("FriendFragment".equals(fromWhere)) {
            if (UILibUtils.isCrimeCityChannel()) {
                // Position 0 gets the highlight background and a white title. Every other position
                // is reset to the normal background and title colour.
                if(holder.getAdapterPosition()==0){
                    layout.setBackgroundColor(ContextUtil.getAppContext().getResources().getColor(R.color.ecg_chatui_friends_item_color));

                    text.setTextColor(ContextUtil.getAppContext().getResources().getColor(R.color.white));
                }else{
                    layout.setBackgroundResource(R.drawable.ecg_chatui_custom_fragment_adapter_item_bg);

                    text.setTextColor(ContextUtil.getAppContext().getResources().getColor(R.color.ecgnc_text_cell_title));
                }
            }
            if (UILibUtils.isWalkingDeadChannel()) {
                // The first two rows get 19sp titles and the rest 15sp.
                if(holder.getAdapterPosition() == 0||holder.getAdapterPosition() == 1){
                    text.setTextSize(19);
                }else{
                    text.setTextSize(15);
                }
            }
        }
        if ("ShieldFriendActivity".equals(fromWhere)) {
            if (UILibUtils.isCrimeCityChannel()) {
                text.setTextColor(ContextUtil.getAppContext().getResources().getColor(R.color.ecgnc_text_cell_title));
            }
        }
    }

    private void setContentView(BaseViewHolder holder, IFriendView friend) {
        //标题
        holder.setText(R.id.ecg_chatui_friends_item_title, friend.getTitle());

        holder.setText(R.id.ecg_chatui_friends_item_content, friend.getContent());
        // setGone takes a visible flag: true shows the content line, and false hides it without
        // keeping its space.
        holder.setGone(R.id.ecg_chatui_friends_item_content, friend.hasContent());

        //头像
        AvatarView avatarView = holder.getView(R.id.ecg_chatui_avater_container);
        // The item draws its own avatar into this row's view.
        friend.setAvatar(avatarView);

    }

    private void setButtonView(BaseViewHolder holder, final IFriendView friend) {
        if (friend.hasButton()) {
            holder.setText(R.id.ecg_chatui_friends_item_button, friend.getButtonName());
            holder.setBackgroundRes(R.id.ecg_chatui_friends_item_button, friend.getButtonBackground());
            // A fresh listener is made on each bind and captures this row's item, so a recycled
            // view acts on the item it now shows.
            holder.setOnClickListener(R.id.ecg_chatui_friends_item_button, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonClick(friend);
                }
            });

            holder.setGone(R.id.ecg_chatui_friends_item_button, true);
        } else {
            holder.setGone(R.id.ecg_chatui_friends_item_button, false);
        }
    }

    /**
     * The button's meaning depends on the item type and its current state. A shield item toggles
     * shielding; a new-friend item refuses if already accepted and accepts otherwise. Any other
     * type ignores the click.
     */
    private void onButtonClick(final IFriendView friend) {
        if (friend == null) {
            return;
        }
        if (friend instanceof ShieldFriendItem) {
            if (friend.isShield()) {
                friend.unShieldFriend();
            } else {
                friend.shieldFriend();
            }
        } else if (friend instanceof NewFriendItem) {
            if (friend.isAccept()) {
                friend.refuseFriend();
            } else {
                friend.acceptFriend();
            }
        }
    }

    //choice

    private void setChoiceView(BaseViewHolder holder, IFriendView friend) {
        if (mChoiceMode) {
            // Locked ids render checked even when they have no entry in the choice map.
            boolean choice = isStable(friend) || isChoice(friend);
            holder.setChecked(R.id.ecg_chatui_friends_item_choice, choice);
            holder.setGone(R.id.ecg_chatui_friends_item_choice_container, true);
        } else {
            holder.setGone(R.id.ecg_chatui_friends_item_choice_container, false);
        }
    }

    private void setDividerView(BaseViewHolder holder, IFriendView friend) {
        holder.setGone(R.id.ecg_chatui_friends_item_divider, friend.dividerEnable());
    }

    public boolean isChoiceMode() {
        return mChoiceMode;
    }

    /**
     * Toggles the row at position, but only in choice mode. Rows without a friend id and locked
     * rows are left alone. Otherwise the stored flag flips, so absent or false becomes true, and
     * only that row is redrawn.
     */
    public void choiceItem(int position) {
        Log.d(TAG, "choiceItem position:" + position);
        IFriendView friend = getItem(position);
        if (isChoiceMode() && checkFriend(friend)) {
            if (isStable(friend)) {
                return;
            }
            boolean choice = isChoice(friend);
            setChoice(friend, !choice);
            notifyItemChanged(position);
        }
    }

    private void setChoice(IFriendView friendItem, boolean choice) {
        if (!checkFriend(friendItem)) {
            return;
        }
        Log.d(TAG, "choiceItem friendId:" + friendItem.getFriend().getFriendId() + ", choice:" + choice);
        // Keyed by id, not position, so the selection follows the friend when filtering moves
        // rows.
        mChoiceMap.put(friendItem.getFriend().getFriendId(), choice);
    }

    private boolean isChoice(IFriendView friend) {
        if (!checkFriend(friend) || mChoiceMap == null) {
            return false;
        }
        String friendId = friend.getFriend().getFriendId();
        // containsKey guards the lookup, and ids never toggled count as unselected.
        if (mChoiceMap.containsKey(friendId)) {
            return mChoiceMap.get(friendId);
        }
        return false;
    }

    private boolean isStable(IFriendView friend) {
        if (!checkFriend(friend) || mStableMap == null) {
            return false;
        }
        String friendId = friend.getFriend().getFriendId();
        // Only the key's presence matters; the mapped value is not read.
        return mStableMap.containsKey(friendId);
    }

    private boolean checkFriend(IFriendView friend) {
        // A usable row needs a friend with a non-empty id, because ids key both maps.
        return friend != null && friend.getFriend() != null && !TextUtils.isEmpty(friend.getFriend().getFriendId());
    }


    class FriendNameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Log.d(TAG, "performFiltering constraint:" + constraint);
            FilterResults result = null;
            // A blank or whitespace-only constraint returns null results, which publishResults
            // reads as "show the full list". Matching is a case-insensitive substring test on the
            // friend name using the untrimmed constraint, so "al" matches "Sally".
            if (constraint != null && constraint.toString().trim().length() > 0) {
                List<IFriendView> retList = new ArrayList<>();
                // Reads the snapshot from setNewData, which is filled only in choice mode.
                for (IFriendView friendItem : mOriginValue) {
                    if (friendItem == null || friendItem.getFriend() == null) {
                        continue;
                    }
                    IFriend friend = friendItem.getFriend();
                    if (!TextUtils.isEmpty(friend.getName()) && friend.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        retList.add(friendItem);
                    }
                }
                result = new FilterResults();
                result.count = retList.size();
                result.values = retList;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Log.d(TAG, "publishResults constraint:" + constraint);
            if (results == null) {
                // Null results restore the full snapshot. replaceData is used here so that
                // setOriginValue is never fed the filtered list.
                FriendAdapter.this.replaceData(mOriginValue);
            } else {
                List<IFriendView> retList = (List<IFriendView>) results.values;
                FriendAdapter.this.replaceData(retList);
            }
        }
    }

    private void setOriginValue(List<IFriendView> data) {
        // Outside choice mode no snapshot is kept.
        if (!isChoiceMode()) {
            return;
        }
        if (mOriginValue != null) {
            mOriginValue.clear();
        }
        if (data == null) {
            mOriginValue = new ArrayList<>();
        } else {
            // A fresh copy, so later changes to the caller's list do not reach the snapshot.
            mOriginValue = new ArrayList<>(data);
        }
    }

    /**
     * Returns the ids toggled on, in HashMap order, which is not the display order. Locked ids
     * never reach the map, because choiceItem returns before toggling them, so they are not
     * included.
     */
    public ArrayList<String> getChoiceList() {
        ArrayList<String> retList = new ArrayList<>();
        if (mChoiceMap != null && !mChoiceMap.isEmpty()) {
            for (Map.Entry<String, Boolean> entry : mChoiceMap.entrySet()) {
                if (entry.getValue() != null && entry.getValue()) {
                    retList.add(entry.getKey());
                }
            }
        }
        return retList;
    }
}
