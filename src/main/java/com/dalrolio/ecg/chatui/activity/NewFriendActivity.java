/*
 * Lists the entries returned by the friend manager's new-friend query in a divided vertical list.
 * initData subscribes to the friend subject and runs one query at once, and every later emission
 * from that subject runs the same query again. Each query runs on the IO scheduler and delivers on
 * the main thread, where updateRecyclerView replaces the adapter data in full.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.FriendAdapter;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import skin.support.annotation.Skinable;

@Skinable
public class NewFriendActivity extends BaseActivity {

    private static final String TAG = "NewFriendActivity";

    private RecyclerView mRecyclerView;
    private FriendAdapter mAdapter;

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_new_friend);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_NEW_FRIEND));
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.ecg_chatui_new_friend_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // ShieldFriendActivity builds the same adapter class with its own tag, and here it gets
        // this activity's tag.
        mAdapter = new FriendAdapter(TAG);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this, 1));
    }

    @Override
    protected void initData() {
        // The subject subscription sets no schedulers, so accept runs on whichever thread emits.
        // queryData still applies its result on the main thread because it sets its own
        // schedulers.
        mDisposable.add(ChatApiManager.getInstance().getFriend().getFriendSubject()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Log.d(TAG,"accept");
                        queryData();
                    }
                }));
        // The first query runs right away instead of waiting for an emission, so the list fills
        // when the screen opens.
        queryData();
    }

    @Override
    protected void initDataWithState(Bundle savedInstanceState) {}

    private void queryData(){
        Log.d(TAG,"queryData");
        ChatApiManager.getInstance().getFriend().querySingleNewFriendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleObserver<IFriendListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IFriendListView iFriendListView) {
                        updateRecyclerView(iFriendListView);
                    }

                    // Failures are dropped silently, keeping whatever list was last shown.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void updateRecyclerView(IFriendListView friendListView){
        // A null result is ignored; otherwise the whole list is replaced, not merged.
        if(friendListView == null){
            return;
        }
        mAdapter.setNewData(friendListView.getFriendList());
    }

    public static void showActivity(Activity activity){
        try{
            // Skipped for a null or finishing activity, and any launch exception is logged.
            if(activity!= null && !activity.isFinishing()){
                Intent intent = new Intent(activity,NewFriendActivity.class);
                UILibUtils.startActivity(activity,intent);
            }
        }catch (Exception e){
            Log.e(TAG,"showActivity",e);
        }
    }
}
