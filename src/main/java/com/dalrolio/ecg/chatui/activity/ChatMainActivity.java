package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.adapter.ChatMainAdapter;
import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.ChatSubTabFragment;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.manager.GameManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatTabManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;
import com.dalrolio.ecg.chatui.utils.GameHelper;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.widget.ChatTabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import skin.support.annotation.Skinable;

@Skinable
public class ChatMainActivity extends BaseActivity {
    private static final String TAG = "ChatMainActivity";
    private static final String CURRENT_TAG = "current_tab";

    public static final int REQUEST_CODE_CHOICE_MEMBER = 10000;

    private ViewPager mViewPager;
    private ChatTabLayout mTabLayout;
    private ChatTabManager mTabManager;
    private ChatMainAdapter mAdapter;
    private int mCurrentTab = 0;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_TAG, mCurrentTab);
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_chat_main);
    }

    @Override
    protected void initData() {
        addDisposable();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void finish() {
        super.finish();
        clearState();
    }

    @Override
    protected void onBack() {
        super.onBack();
    }

    @Override
    protected void onClose() {
        super.onClose();
        clearState();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (UILibUtils.isActivityLandscape(this)) {
            GameHelper.getInstance().exit();
        }
    }

    public void setTabTip(ChatTab tab, int count) {
        String strCount = count > 99 ? "99+" : count + "";
        int position = mTabManager.getTab(tab);
        SDKLog.d(TAG, "setTabTip tab:" + position + ", count:" + count);
        if (position == mTabManager.getTab(ChatTab.COUNTRY)) {
            int type = ChatUIManager.get().getConfig().getCountryTabTip();
            SDKLog.d(TAG, "countryTabTip:" + type);
            if (type == 1) {
                mTabLayout.setIndicate(position, count > 0);
            } else if (type == 2) {
                mTabLayout.setIndicate(position, strCount, count > 0);
            } else {
                mTabLayout.setIndicate(position, false);
            }
        } else if (position == mTabManager.getTab(ChatTab.ALLIANCE)) {
            int type = ChatUIManager.get().getConfig().getAllianceTabTip();
            SDKLog.d(TAG, "allianceTabTip:" + type);
            if (type == 1) {
                mTabLayout.setIndicate(position, count > 0);
            } else if (type == 2) {
                mTabLayout.setIndicate(position, strCount, count > 0);
            } else {
                mTabLayout.setIndicate(position, false);
            }
        } else if (position == mTabManager.getTab(ChatTab.CUSTOM)) {
            int type = ChatUIManager.get().getConfig().getOtherTabTip();
            SDKLog.d(TAG, "otherTabTip:" + type);
            if (type == 1) {
                mTabLayout.setIndicate(position, count > 0);
            } else if (type == 2) {
                mTabLayout.setIndicate(position, strCount, count > 0);
            } else {
                mTabLayout.setIndicate(position, false);
            }
        } else if (position == mTabManager.getTab(ChatTab.MATE)) {
            mTabLayout.setIndicate(position, strCount, count > 0);
        }
    }


    public boolean isSoftKeyBoardShow() {
        if (mAdapter != null) {
            return mAdapter.isSoftKeyBoardShow(mViewPager.getCurrentItem());
        }
        return false;
    }

    private void addDisposable() {
        mDisposable.add(ChatApiManager.getInstance().getGroup().getGroupSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> map) {
                        onHandleGroupAction(map);
                    }
                }));
    }

    @Override
    protected void initDataWithState(Bundle bundle) {
        if (bundle == null) {
            mCurrentTab = getIntent().getIntExtra(CURRENT_TAG, 0);
        } else {
            mCurrentTab = bundle.getInt(CURRENT_TAG, 0);
        }

        mTabManager = ChatUIManager.get().getChatTab();
    }

    @Override
    public void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_CHAT));
        mActionbar.setAddEnable(true);
    }

    @Override
    public void initView() {
        mTabLayout = findViewById(R.id.ecg_chatui_chat_tab_layout);
        mViewPager = findViewById(R.id.ecg_chatui_chat_view_pager);

        mAdapter = new ChatMainAdapter(getSupportFragmentManager(), mTabManager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        mAdapter.onPageSelected(position);
                        GameManager.getInstance().setCurrentTab(position);
                        // Unity hears the page's chat tab (notifyCurrentChatTab), not its position.
                        GameManager.getInstance().setCurrentTabToGame(null, mTabManager.getConversationType(position));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mTabLayout.setupWithViewPager(mViewPager);
        updateTabTitle();
        mViewPager.setCurrentItem(mCurrentTab);
        mTabLayout.setTabSelectPosition(mCurrentTab);
    }

    private void updateTabTitle() {
        mTabLayout.setTitle(mTabManager.getTabTitle());
    }

    private boolean isEnterSub(int position) {
        if (mAdapter == null) {
            return false;
        }
        BaseFragment fragment = mAdapter.getItem(position);
        if (fragment instanceof ChatSubTabFragment) {
            return ((ChatSubTabFragment) fragment).isEnterSub();
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOICE_MEMBER && resultCode == Activity.RESULT_OK) {
            List<String> members = data.getStringArrayListExtra(FriendChoiceActivity.EXTRA_RESULT);
            onMemberChoiceResult(members);
        }
    }

    private void onMemberChoiceResult(List<String> members) {
        Log.d(TAG, "onMemberChoiceResult members:" + members.size());
        ChatApiManager.getInstance().getGroup().createGroup(members);
    }

    private void onHandleGroupAction(Map<String, String> argsMap) {
        try {
            if (argsMap == null || argsMap.isEmpty()) {
                return;
            }
            String groupId = argsMap.get("group_arg_id");
            String action = argsMap.get("action_name");
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            if ("group_create".equals(action)) {
                String creator = argsMap.get("group_arg_creator");
                if (!ChatApiManager.getInstance().getGroup().isCurrentCreator(creator)) {
                    return;
                }
                Log.d(TAG, "onHandleGroupAction groupId:" + groupId + ", action:" + action + ", creator:" + creator);
                ChatActivity.showActivity(this, groupId, Integer.parseInt(argsMap.get("group_arg_type")));
            }
        } catch (Exception e) {
            Log.e(TAG, "onHandleGroupAction", e);
        }
    }

    public void enterSubConversation() {
        updateTabTitle();
    }

    public void recordState() {
        if (mAdapter != null) {
            mAdapter.recordState(mViewPager.getCurrentItem());
        }
    }

    public void clearState() {
        if (mAdapter != null) {
            mAdapter.clearState(mViewPager.getCurrentItem());
        }
    }

    public static void showCountryTab(Context context) {
        ChatMainActivity.showActivity(context, ChatUIManager.get().getChatTab().getTab(ChatTab.COUNTRY));
    }

    public static void showAllianceTab(Context context) {
        ChatMainActivity.showActivity(context, ChatUIManager.get().getChatTab().getTab(ChatTab.ALLIANCE));
    }

    public static void showLanguageTab(Context context) {
        ChatMainActivity.showActivity(context, ChatUIManager.get().getChatTab().getTab(ChatTab.LOCAL));
    }

    public static void showGlobalTab(Context context) {
        ChatMainActivity.showActivity(context, ChatUIManager.get().getChatTab().getTab(ChatTab.GLOBAL));
    }

    public static void showCustomTab(Context context) {
        ChatMainActivity.showActivity(context, ChatUIManager.get().getChatTab().getTab(ChatTab.CUSTOM));
    }


    public static void showActivity(Context context, int currentTab) {
        try {
            Log.d(TAG, "showActivity currentTab:" + currentTab);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ChatMainActivity.class);
                intent.putExtra(CURRENT_TAG, currentTab);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                UILibUtils.startActivity(activity, intent);
            } else {
                Log.d(TAG, "showActivity not support.");
            }

        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
