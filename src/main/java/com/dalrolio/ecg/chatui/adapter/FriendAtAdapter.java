/*
 * Suggests friends for an at-mention: each row shows a friend's text and avatar. The filter keeps
 * friends whose name matches the text typed after the last '@'. isFilterCondition decides for each
 * friend whether it stays. The filter's convertResultToString turns a picked friend into its name
 * rather than its toString.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

public class FriendAtAdapter extends BaseFilterAdapter<IFriend> {
    public FriendAtAdapter(Context context, int resource) {
        super(context, resource);
    }

    public FriendAtAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public FriendAtAdapter(Context context, int resource, IFriend[] objects) {
        super(context, resource, objects);
    }

    public FriendAtAdapter(Context context, int resource, int textViewResourceId, IFriend[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public FriendAtAdapter(Context context, int resource, List<IFriend> objects) {
        super(context, resource, objects);
    }

    public FriendAtAdapter(Context context, int resource, int textViewResourceId, List<IFriend> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    protected boolean isFilterCondition(IFriend object, String prefix) {
        if(object==null||TextUtils.isEmpty(object.getName())){
            return false;
        }
        if (hasAtPrefix(prefix)) {
            String atPrefix = getAtPrefix(prefix);
            if (TextUtils.isEmpty(atPrefix)) {
                return true;
            }
            String name = object.getName().toLowerCase();
            if (name.startsWith(atPrefix)) {
                return true;
            }
            // The whole-name test failed, so each space-separated word is tried as well, letting a
            // surname match.
            String[] allPrefix = name.split(" ");
            for (String s : allPrefix) {
                if (s.startsWith(atPrefix)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * True when the text holds at least one '@'.
     */
    private boolean hasAtPrefix(CharSequence prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return false;
        }
        String str = prefix.toString();
        int i = str.lastIndexOf("@");
        if (i < 0 || i >= str.length()) {
            return false;
        }
        return true;
    }

    /**
     * Returns the lowercased text after the last '@', which is empty when '@' is the final
     * character. Returns null for empty text or when there is no '@'.
     */
    private String getAtPrefix(CharSequence prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return null;
        }
        String str = prefix.toString();
        int i = str.lastIndexOf("@");
        if (i < 0 || i >= str.length()) {
            return null;
        }
        return str.substring(i + 1).toLowerCase();
    }

    @Override
    protected View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        TextView text;
        AvatarView avatarView = null;
        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            if (mFieldId == 0) {
                text = (TextView) view;
            } else {
                text = view.findViewById(mFieldId);
                if (text == null) {
                    throw new RuntimeException("Failed to find view with ID " + mContext.getResources().getResourceName(mFieldId) + " in item layout");
                }
            }
            avatarView = view.findViewById(R.id.ecg_chatui_avater_container);

        } catch (ClassCastException e) {
            // When mFieldId is 0 and the row is not a TextView, the cast failure ends here as an
            // IllegalStateException.
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        IFriend item = getItem(position);
        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {
            // Row text is the item's toString, not its name.
            text.setText(item.toString());
        }
        // The avatar is drawn by the avatar source held by ChatUIManager, given the row's avatar
        // view and the friend.
        ChatUIManager.get().getAvatar().setAvatar(avatarView,item);
        return view;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new FriendAtFilter();
        }
        return mFilter;
    }

    private class FriendAtFilter extends CustomFilter {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Null picks become an empty string. Friends become their name, and anything else
            // becomes its string form.
            if (resultValue == null) {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            if (resultValue instanceof IFriend) {
                sb.append(((IFriend) resultValue).getName());
            } else {
                sb.append(resultValue);
            }
            return sb;
        }
    }
}
