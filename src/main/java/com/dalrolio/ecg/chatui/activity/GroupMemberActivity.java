/*
 * Shows the members of one group conversation as a four-column grid, with the member count in the
 * title. The conversation id and type come from intent extras on a fresh start, or from the saved
 * bundle after recreation, and an empty id closes the screen. initData queries the group off the
 * main thread and hands the result back on the main thread to updateGroup. updateGroup sets the
 * title and replaces the adapter data. showActivity is the entry point for opening it from another
 * activity.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.GroupMemberAdapter;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import skin.support.annotation.Skinable;

@Skinable
public class GroupMemberActivity extends BaseActivity{

    public static final String TAG = "GroupMemberActivity";

    /**
     * ID and TYPE serve as the intent extra keys written by showActivity and as the saved-state
     * keys written by onSaveInstanceState, so initDataWithState reads either source with the same
     * names.
     */
    public static final String ID = "conversation_id";
    public static final String TYPE = "conversation_type";

    private String mConversationId;
    private int mConversationType;

    private RecyclerView mMemberView;
    private GridLayoutManager mMemberManager;
    private GroupMemberAdapter mMemberAdapter;

    @Override
    protected void initDataWithState(Bundle savedInstanceState) {
        if(savedInstanceState == null){
            mConversationId = getIntent().getStringExtra(ID);
            // A missing type extra falls back to 0.
            mConversationType = getIntent().getIntExtra(TYPE, 0);
        }else{
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }
        // An empty or null id closes the screen, because the group query in initData is keyed by
        // it.
        if(TextUtils.isEmpty(mConversationId)){
            finish();
        }
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_group_members);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        // This generic title stays until a group result arrives, when updateMemberView replaces it
        // with the all-member title.
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_GROUP_CHAT));
    }

    @Override
    protected void initView() {
        initMemberRecyclerView();
    }

    @Override
    protected void initData() {
        ChatApiManager.getInstance().getGroup().querySingleGroup(mConversationId,mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IGroupView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe");
                        // The query's Disposable joins the activity's shared mDisposable, so it is
                        // tracked with the other subscriptions rather than held alone.
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IGroupView iGroupView) {
                        updateGroup(iGroupView);
                    }

                    // A failed query is dropped silently, leaving the empty grid and the group
                    // chat title in place.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisting both values lets initDataWithState restore the same conversation after
        // recreation without reading the intent.
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE,mConversationType);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initMemberRecyclerView() {
        mMemberView = findViewById(R.id.ecg_chatui_group_members_list);
        // Span count 4 puts four members in each row.
        mMemberManager = new GridLayoutManager(this, 4);
        mMemberView.setLayoutManager(mMemberManager);
        mMemberAdapter = new GroupMemberAdapter();
        mMemberView.setAdapter(mMemberAdapter);
        mMemberView.setItemAnimator(new DefaultItemAnimator());
        mMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick position:"+position);
            }
        });

    }

    private void updateGroup(IGroupView groupView){
        // A null result, or one without a group, is ignored, so the title and list keep their
        // previous state.
        if(groupView == null || groupView.getGroup() == null){
            return;
        }
        updateMemberView(groupView);
    }

    private void updateMemberView(IGroupView groupView){
        List members = groupView.getMembers();
        String title = LanguageManager.getLangKey(LanguageKey.KEY_ALL_MEMBER);
        // For example, five members give the all-member text followed by "(5)", while a null or
        // empty list shows the text with no count.
        if(members != null && !members.isEmpty()){
            title = title + "("+ members.size() +")";
        }
        mActionbar.setTitle(title);
        mMemberAdapter.setNewData(groupView.getMembers());
    }

    public static void showActivity(Activity context,String conversationId,int conversationType){
        try {
            // A null or finishing activity makes this a no-op, and any exception while starting is
            // logged rather than thrown to the caller.
            if(context != null && !context.isFinishing()){
                Intent intent = new Intent(context,GroupMemberActivity.class);
                intent.putExtra(ID,conversationId);
                intent.putExtra(TYPE,conversationType);
                UILibUtils.startActivity(context,intent);
            }
        }catch (Exception e){
            Log.e(TAG,"showActivity",e);
        }
    }
}
