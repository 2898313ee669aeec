/*
 * Fills the profile tab with the current user's name and avatar. onCreateView inflates the layout
 * and keeps the avatar and name views. onQueryData then reads the current friend from
 * ChatApiManager and writes it into those views, the avatar through ChatUIManager. Both lifecycle
 * hooks before it are empty.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.widget.AvatarView;
import com.dalrolio.ecg.chatui.widget.NameView;

/**
 * Profile tab of MainActivity: the current user's avatar and name, read again each time the tab
 * is shown.
 */
public class ProfileFragment extends BaseFragment {
    private static final String TAG = "ProfileFragment";

    private AvatarView mAvatarView;

    private NameView mNameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.ecg_chatui_fragment_profile, container, false);
        mAvatarView = rootView.findViewById(R.id.ecg_chatui_avater_container);
        mNameView = rootView.findViewById(R.id.ecg_chatui_name_container);
        return rootView;
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onQueryData() {
        Log.d(TAG, "onQueryData");
        // The views are assigned only in onCreateView, so a query that runs before it does
        // nothing.
        if (mAvatarView == null) {
            return;
        }
        IFriend user = ChatApiManager.getInstance().getFriend().getCurrentFriend();
        // With no current user the name and avatar already shown stay as they are.
        if (user == null) {
            return;
        }
        // Besides the text, the name view receives the VIP level and the SVIP flag.
        mNameView.setName(user.getName(), user.getVip(), user.isSVip());
        ChatUIManager.get().getAvatar().setAvatar(mAvatarView, user);
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }
}
