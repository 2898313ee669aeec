/*
 * Hosts two child chat fragments for one conversation type, a main one and a sub one, and shows
 * one at a time. Its state (conversation type, whether the sub tab is entered, current index)
 * comes from the arguments or the saved bundle in onCreate. onViewCreated then creates the
 * children or finds them again by tag, shows the selected one and sets up the tab bar. Tapping the
 * bar toggles between the two children, tells ChatMainActivity, and refreshes the bar title.
 * Visibility, data queries and state calls received here are forwarded to whichever child is
 * current.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.AllianceItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.CountryItem;
import com.dalrolio.ecg.chatui.widget.TabSubLayout;

public class ChatSubTabFragment extends BaseFragment {

    private static final String TAG = "ChatSubTabFragment";

    private static final String MAIN = "tab_main";
    private static final String SUB = "tab_sub";

    private static final String TYPE = "conversation_type";
    private static final String ENTER_SUB = "enter_sub";
    private static final String CURRENT_TAB = "current_tab";

    /**
     * These values double as indexes into mFragments, which holds the main fragment at 0 and the
     * sub fragment at 1.
     */
    private static final int TAB_MAIN = 0;
    private static final int TAB_SUB = 1;

    private TabSubLayout mTabSubView;
    /**
     * Starts at -1, but initData always overwrites it, with 0 if the bundle lacks the key.
     */
    private int mConversationType = -1;
    private boolean mEnterSub = false;

    private Fragment[] mFragments;
    private int mCurrentTab;

    public static ChatSubTabFragment newInstance(int conversationType) {
        return newInstance(null, conversationType);
    }

    /**
     * ENTER_SUB and CURRENT_TAB are never put here, so a new instance starts on the main tab.
     */
    public static ChatSubTabFragment newInstance(String conversationId, int conversationType) {
        ChatSubTabFragment fragment = new ChatSubTabFragment();
        final Bundle args = new Bundle();
        args.putString("conversation_id", conversationId);
        args.putInt(TYPE, conversationType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super is called for its side effect of marking the view as created for BaseFragment's
        // visibility checks; its return value is discarded.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.ecg_chatui_fragment_chat_tab, container, false);
        mTabSubView = rootView.findViewById(R.id.ecg_chatui_tab_sub_layout);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super registers the attach listener; initFragment then builds mFragments, which every
        // forwarding method needs before it can act.
        super.onViewCreated(view, savedInstanceState);
        initFragment(savedInstanceState);
        updateTabView();
    }

    /**
     * Saves the values that initData restores, so a recreated fragment comes back on the same tab.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TYPE, mConversationType);
        outState.putBoolean(ENTER_SUB, mEnterSub);
        outState.putInt(CURRENT_TAB, mCurrentTab);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mFragments is null until onViewCreated, so hints that arrive earlier are not forwarded;
        // only the current child gets the hint.
        if (mFragments != null && mFragments.length > mCurrentTab) {
            Fragment fragment = mFragments[mCurrentTab];
            if (fragment != null) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    /**
     * Forwards to the current child, so data loading runs for whichever tab is showing.
     */
    @Override
    protected void onQueryData() {
        if (mFragments != null && mFragments.length > mCurrentTab) {
            Fragment fragment = mFragments[mCurrentTab];
            if (fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onQueryData();
            }
        }
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    public void hideExpandView() {
        super.hideExpandView();
        if (mFragments != null && mFragments.length > mCurrentTab) {
            Fragment fragment = mFragments[mCurrentTab];
            if (fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).hideExpandView();
            }
        }
    }

    public void recordState() {
        super.recordState();
        if (mFragments != null && mFragments.length > mCurrentTab) {
            Fragment fragment = mFragments[mCurrentTab];
            if (fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).recordState();
            }
        }
    }


    public void clearState() {
        super.clearState();
        if (mFragments != null && mFragments.length > mCurrentTab) {
            Fragment fragment = mFragments[mCurrentTab];
            if (fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).clearState();
            }
        }
    }

    @Override
    public boolean isSoftKeyBoardShow() {
        if (mFragments != null && mFragments.length > mCurrentTab) {
            Fragment fragment = mFragments[mCurrentTab];
            if (fragment != null && fragment instanceof BaseFragment) {
                return ((BaseFragment) fragment).isSoftKeyBoardShow();
            }
        }
        return false;
    }

    /**
     * Passes the inverse of mEnterSub, so the title text depends on which tab is showing; types
     * with no sub tab get null.
     */
    private String getTabTitle() {
        if (ConversationType.COUNTRY.value() == mConversationType) {
            return CountryItem.getTitle(!mEnterSub);
        } else if (ConversationType.ALLIANCE.value() == mConversationType) {
            return AllianceItem.getTitle(!mEnterSub);
        }
        return null;
    }

    /**
     * Counts from a child that is not current are dropped; the current child's count goes to the
     * COUNTRY or ALLIANCE tab of ChatMainActivity. Assumes initFragment has already filled
     * mFragments.
     */
    public void setTabTip(ChatFragment fragment, int count) {
        if (fragment == null || fragment != mFragments[mCurrentTab]) {
            return;
        }
        if (getActivity() != null && getActivity() instanceof ChatMainActivity) {
            if (mConversationType == ConversationType.COUNTRY.value()) {
                ((ChatMainActivity) getActivity()).setTabTip(ChatTab.COUNTRY, count);
            } else if (mConversationType == ConversationType.ALLIANCE.value()) {
                ((ChatMainActivity) getActivity()).setTabTip(ChatTab.ALLIANCE, count);
            }
        }
    }

    public boolean isEnterSub() {
        return mEnterSub;
    }

    /**
     * The bar is shown only for types that have a sub conversation; otherwise it stays GONE and no
     * title or click listener is set.
     */
    private void updateTabView() {
        boolean hasSubTab = hasSubConversation(mConversationType);
        mTabSubView.setVisibility(hasSubTab ? View.VISIBLE : View.GONE);
        if (!hasSubTab) {
            return;
        }
        mTabSubView.setTitle(getTabTitle());
        mTabSubView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSubConversation();
            }
        });
    }

    /**
     * initData with saved instance state
     */
    private void initData(Bundle savedInstanceState) {
        Log.d(TAG, "initDataWithState");
        // A fresh fragment reads its arguments and a recreated one reads the bundle from
        // onSaveInstanceState; missing flags default to false and to the main tab.
        if (savedInstanceState == null) {
            mConversationType = getArguments().getInt(TYPE);
            mEnterSub = getArguments().getBoolean(ENTER_SUB, false);
            mCurrentTab = getArguments().getInt(CURRENT_TAB, TAB_MAIN);
        } else {
            mConversationType = savedInstanceState.getInt(TYPE);
            mEnterSub = savedInstanceState.getBoolean(ENTER_SUB, false);
            mCurrentTab = savedInstanceState.getInt(CURRENT_TAB, TAB_MAIN);
        }
    }

    private void initFragment(Bundle savedInstanceState) {
        Log.d(TAG, "initFragment");
        Fragment mainFragment;
        Fragment subFragment;
        // Children are added only on first creation. After recreation the fragment manager has
        // restored them, so they are looked up by their MAIN and SUB tags instead of being added
        // twice.
        if (savedInstanceState == null) {
            mainFragment = ChatFragment.newInstance(mConversationType);
            // Country and alliance use a MATE conversation as their sub tab; any other type gets a
            // second fragment of its own type.
            if (ConversationType.COUNTRY.value() == mConversationType) {
                subFragment = ChatFragment.newInstance(ConversationType.MATE.value());
            } else if (ConversationType.ALLIANCE.value() == mConversationType) {
                subFragment = ChatFragment.newInstance(ConversationType.MATE.value());
            } else {
                subFragment = ChatFragment.newInstance(mConversationType);
            }
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.ecg_chatui_chat_tab_container, mainFragment, MAIN)
                    .add(R.id.ecg_chatui_chat_tab_container, subFragment, SUB)
                    .commit();

        } else {
            mainFragment = getChildFragmentManager().findFragmentByTag(MAIN);
            subFragment = getChildFragmentManager().findFragmentByTag(SUB);
        }
        // The order must match TAB_MAIN and TAB_SUB.
        mFragments = new Fragment[]{mainFragment, subFragment};
        switchFragment();
    }

    /**
     * Toggles the tab, then syncs the activity, the visible child and the bar title; calling it
     * twice returns to the original tab.
     */
    private void enterSubConversation() {
        mEnterSub = !mEnterSub;
        switchActivity();
        switchFragment();
        updateTabView();
    }

    private void switchActivity() {
        Activity activity = getActivity();
        if (activity != null &&
                !activity.isFinishing() && activity instanceof ChatMainActivity) {
            ((ChatMainActivity) activity).enterSubConversation();
        }
    }

    private void switchFragment() {
        Log.d(TAG, "initFragment");
        // mCurrentTab is derived from mEnterSub here, so it overrides whatever CURRENT_TAB was
        // restored. For example, mEnterSub true gives tab 1, which hides mFragments[0] and shows
        // mFragments[1].
        int tab = mEnterSub ? TAB_SUB : TAB_MAIN;
        mCurrentTab = tab;
        getChildFragmentManager().
                beginTransaction()
                .hide(mFragments[tab == TAB_MAIN ? TAB_SUB : TAB_MAIN])
                .show(mFragments[tab])
                .commit();
    }

    /**
     * Country always has a sub tab; alliance has one only when ChatApiManager reports an alliance
     * conversation; every other type has none.
     */
    private boolean hasSubConversation(int conversationType) {
        if (ConversationType.COUNTRY.value() == conversationType) {
            return true;
        }
        if (ConversationType.ALLIANCE.value() == conversationType) {
            return ChatApiManager.getInstance().getConversation().hasAllianceConversation();
        }
        return false;
    }
}
