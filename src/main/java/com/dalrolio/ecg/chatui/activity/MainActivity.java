/*
 * Hosts the four main tabs as fragments in one container and shows one at a time. The action bar
 * title and add button change with the selected tab. Fragments are created hidden on a fresh start
 * and found again by class-name tag after recreation, with the selected tab index carried in the
 * saved bundle. On the conversation tab, the add button starts a friend picker for a result, and
 * the picked ids go to group creation. A group subject subscription opens the chat when a
 * group_create action arrives while that tab is showing.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalrolio.ecg.chatui.fragment.ConversationFragment;
import com.dalrolio.ecg.chatui.fragment.FriendFragment;
import com.dalrolio.ecg.chatui.fragment.ProfileFragment;
import com.dalrolio.ecg.chatui.fragment.TimeLineFragment;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.widget.Actionbar;
import com.dalrolio.ecg.chatui.widget.BottomNavigation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import skin.support.annotation.Skinable;

@Skinable
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    /**
     * Ties the picker launched in startGroupMemberChoice to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOICE_MEMBER = 10000;

    private static final String CURRENT_TAG = "current_tab";

    // tab indexes
    private static final int TAB_CONVERSATION = 0;
    /**
     * Each tab constant is also the index of its fragment in mFragments, so the array order in
     * initFragment must match these values.
     */
    private static final int TAB_FRIEND = 1;
    private static final int TAB_TIMELINE = 2;
    private static final int TAB_PROFILE = 3;

    private BottomNavigation mNavigationView;
    private Actionbar mActionbar;

    /**
     * Filled in initFragment in tab order, and onNavigationSelect indexes it directly with the tab
     * number.
     */
    private Fragment[] mFragments;

    /**
     * Starts at the conversation tab, and initFragment overwrites it with the saved index after
     * recreation.
     */
    private int mCurrentTab = TAB_CONVERSATION;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by initFragment under the same key, so a recreated activity reopens the last
        // selected tab.
        outState.putInt(CURRENT_TAG, mCurrentTab);
    }

    @Override
    protected void initDataWithState(Bundle savedInstanceState) {
        // Fragments must exist before onNavigationSelect (at the end of initView) walks mFragments.
        initFragment(savedInstanceState);
    }

    @Override
    protected void initData() {
        initDisposable();
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_main);
    }

    @Override
    protected void initView() {
        mActionbar = findViewById(R.id.ecg_chatui_actionbar);
        mActionbar.setOnClickListener(this);
        mNavigationView = findViewById(R.id.ecg_chatui_bottombar);
        mNavigationView.setNavigationListener(new BottomNavigation.NavigationListener() {
            @Override
            public void onNavigationSelect(int index) {
                MainActivity.this.onNavigationSelect(index);
            }
        });
        // Selecting the tab sets its title, so it runs once mActionbar is found.
        onNavigationSelect(mCurrentTab);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOICE_MEMBER) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns the chosen ids as a string list under "extra_result".
                List<String> members = data.getStringArrayListExtra("extra_result");
                onMemberChoiceResult(members);
            }
        }
    }

    private void initDisposable() {
        // Any earlier composite is disposed before a fresh one replaces it, so calling this again
        // drops the old group subscription instead of receiving each group event twice.
        clearDisposable();
        mDisposable = new CompositeDisposable();
        // Group events are observed on the main thread, because onHandleGroupAction may start an
        // activity.
        mDisposable.add(ChatApiManager.getInstance().getGroup()
                .getGroupSubject().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> groupMap) throws Exception {
                        onHandleGroupAction(groupMap);
                    }
                }));
    }

    private void onHandleGroupAction(Map<String, String> groupMap) {
        // Group events are ignored unless the conversation tab is selected.
        if (mCurrentTab != TAB_CONVERSATION) {
            return;
        }
        if (groupMap == null || groupMap.isEmpty()) {
            return;
        }
        String groupId = groupMap.get("group_arg_id");
        String action = groupMap.get("action_name");
        // Only a non-empty id with the action "group_create" goes on, and all other actions are
        // dropped.
        if (TextUtils.isEmpty(groupId) || !"group_create".equals(action)) {
            return;
        }
        try {
            Log.d(TAG, "onHandleGroupAction groupId:" + groupId + ", action:" + action);
            // For example, {group_arg_id: "g1", action_name: "group_create", group_arg_type: "2"}
            // opens the chat for "g1" with type 2. A missing or non-numeric type makes parseInt
            // throw, and the catch logs it without opening anything.
            ChatActivity.showActivity(this, groupId, Integer.parseInt(groupMap.get("group_arg_type")));
        } catch (Exception e) {
            Log.e(TAG, "onHandleGroupAction", e);
        }
    }

    private void clearDisposable() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private void initFragment(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the fragments are built and added here.
        if (savedInstanceState == null) {
            ConversationFragment conversationFragment = ConversationFragment.newInstance();
            FriendFragment friendFragment = FriendFragment.newInstance();
            TimeLineFragment timeLineFragment = TimeLineFragment.newInstance();
            ProfileFragment profileFragment = ProfileFragment.newInstance();
            // All four fragments are added and hidden in one transaction, each tagged with its
            // class name so the restore branch can find it. onNavigationSelect then shows the
            // selected one.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ecg_chatui_fragment_container, conversationFragment, ConversationFragment.class.getName())
                    .add(R.id.ecg_chatui_fragment_container, friendFragment, FriendFragment.class.getName())
                    .add(R.id.ecg_chatui_fragment_container, timeLineFragment, TimeLineFragment.class.getName())
                    .add(R.id.ecg_chatui_fragment_container, profileFragment, ProfileFragment.class.getName())
                    .hide(conversationFragment)
                    .hide(friendFragment)
                    .hide(timeLineFragment)
                    .hide(profileFragment)
                    .commit();
            mFragments = new Fragment[]{conversationFragment, friendFragment, timeLineFragment,profileFragment};
            mCurrentTab = TAB_CONVERSATION;
        } else {
            // After recreation the fragment manager already holds the fragments, so they are
            // looked up by tag; adding them again would stack duplicates in the container.
            mFragments = new Fragment[]{
                    getSupportFragmentManager().findFragmentByTag(ConversationFragment.class.getName()),
                    getSupportFragmentManager().findFragmentByTag(FriendFragment.class.getName()),
                    getSupportFragmentManager().findFragmentByTag(TimeLineFragment.class.getName()),
                    getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName())};
            // Defaults to the conversation tab when the bundle has no saved index.
            mCurrentTab = savedInstanceState.getInt(CURRENT_TAG, 0);
        }
    }

    private void onNavigationSelect(int tab) {
        Log.d(TAG, "onNavigationSelect navigation: " + tab);
        mCurrentTab = tab;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the fragment at the selected index is shown. A tab outside 0 to 3 hides every
        // fragment and matches no branch in setActionbar, leaving the title as it was.
        for (int i = 0; i < mFragments.length; i++) {
            if (i == mCurrentTab) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commit();
        setActionbar();
    }

    private void setActionbar() {
        // Only the conversation tab enables the add button, which matches onAddClick acting only
        // on that tab.
        if (mCurrentTab == TAB_CONVERSATION) {
            mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_CHAT));
            mActionbar.setAddEnable(true);
        } else if (mCurrentTab == TAB_FRIEND) {
            mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_FRIEND));
            mActionbar.setAddEnable(false);
        }else if(mCurrentTab == TAB_TIMELINE){
            mActionbar.setTitle(LanguageManager.getLangKey(""));
            mActionbar.setAddEnable(false);
        }else if(mCurrentTab == TAB_PROFILE){
            mActionbar.setTitle(LanguageManager.getLangKey("个人信息"));
            mActionbar.setAddEnable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by the id of the clicked view, and ids other than add, back and
        // close are ignored.
        if (v.getId() == R.id.ecg_chatui_actionbar_add) {
            onAddClick();
        } else if (v.getId() == R.id.ecg_chatui_actionbar_back) {
            onBack();
        } else if (v.getId() == R.id.ecg_chatui_actionbar_close) {
            onClose();
        }
    }

    private void onAddClick() {
        if (mCurrentTab == TAB_CONVERSATION) {
            startGroupMemberChoice();
        }
    }

    public void updateUnreadCount(int count) {
        // Public, and passes the count straight to the bottom bar.
        mNavigationView.setUnreadCount(count);
    }

    public void startGroupMemberChoice() {
        FriendChoiceActivity.showActivityForResult(this, REQUEST_CODE_CHOICE_MEMBER);
    }

    private void onMemberChoiceResult(List<String> members) {
        // createGroup's return value is not used here. The chat for the new group opens only
        // through onHandleGroupAction, when the group subject emits a group_create entry.
        Log.d(TAG, "onMemberChoiceResult members:" + members.size());
        ChatApiManager.getInstance().getGroup().createGroup(members);
    }

    public static void showActivity(Activity activity) {
        try {
            // A null or finishing activity makes this a no-op, and launch exceptions are logged,
            // not thrown.
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, MainActivity.class);
                UILibUtils.startActivity(activity, intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
