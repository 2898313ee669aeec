/*
 * Lists the group chats returned by querySingleGroupList and opens the chat for a tapped group.
 * initData loads the list once off the main thread, keeps the subscription in mDisposable and
 * fills the adapter on the main thread. A tap maps the group's type to a conversation type and
 * starts ChatActivity. The screen takes no launch arguments, so initDataWithState has nothing to
 * read.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.GroupListAdapter;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.GroupType;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IGroupListView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import skin.support.annotation.Skinable;

@Skinable
public class GroupListActivity extends BaseActivity {

    private static final String TAG = "GroupListActivity";

    private GroupListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The last list put into the adapter; it is compared by identity so the same object is not
     * rendered twice.
     */
    private IGroupListView mGroupList;

    @Override
    protected void initDataWithState(Bundle savedInstanceState) {

    }

    @Override
    protected void createView() {
        // Reuses the new-friend layout, whose list view hosts the groups here.
        setContentView(R.layout.ecg_chatui_activity_new_friend);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_GROUP_CHAT));
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.ecg_chatui_new_friend_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick");
                IGroupView item = mAdapter.getItem(position);
                // Items without a group are ignored, so no chat opens for them.
                if (item == null || item.getGroup() == null) {
                    return;
                }
                IGroup group = item.getGroup();
                showChatActivity(group.getGroupId(), group.getType());
            }
        });

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initData() {
        Log.d(TAG, "initDataWithState");
        ChatApiManager.getInstance()
                .getGroup()
                .querySingleGroupList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleObserver<IGroupListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IGroupListView groupList) {
                        updateGroupList(groupList);
                    }

                    // A failed load is only logged; the list stays as it was.
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "initData", e);
                    }
                });
    }

    private void updateGroupList(IGroupListView groupList) {
        Log.d(TAG, "updateGroupList:" + groupList.getGroupList().size());
        // The same object as last time means there is nothing to redraw. A different list object
        // replaces the adapter's data entirely rather than being merged into it.
        if (groupList == mGroupList) {
            return;
        }
        mGroupList = groupList;
        mAdapter.replaceData(mGroupList.getGroupList());
    }

    private void showChatActivity(String id, GroupType type) {
        // LOCAL and GLOBAL map to the matching conversation types. Every other value, null
        // included, opens as a plain GROUP conversation.
        ChatActivity.showActivity(this, id,
                GroupType.LOCAL == type ? ConversationType.LOCAL.value() : (GroupType.GLOBAL == type ? ConversationType.GLOBAL.value() : ConversationType.GROUP.value()));
    }


    /**
     * Ignores a null or finishing caller, and logs instead of throwing if the start fails.
     */
    public static void showActivity(Activity activity) {
        try{
            if (null == activity || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, GroupListActivity.class);
            UILibUtils.startActivity(activity, intent);
        }catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
