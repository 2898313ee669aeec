/*
 * Base fragment that turns lifecycle, hint and hidden-state callbacks into one visibility signal.
 * Every entry point recomputes isFragmentShow, which needs a created view, a true user-visible
 * hint, isVisible and a shown BaseFragment parent, then calls onFragmentShow or onFragmentHide.
 * Showing runs onQueryData and pushes the change down to child BaseFragments. Hiding only acts
 * after a show, which mFragmentShow tracks. Subclasses supply the data hooks and must call super
 * in overridden lifecycle methods so the flags and the attach listener are set.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.chat.log.SDKLog;

import java.util.List;

public abstract class BaseFragment extends android.support.v4.app.Fragment implements View.OnAttachStateChangeListener{

    private static final String TAG = "BaseFragment";
    private static boolean DEBUG = true;

    /**
     * Set once onCreateView runs, so visibility checks stay false until the view exists.
     */
    private boolean mCreateView = false;
    /**
     * True between a show and the next hide; it lets onFragmentHide skip repeated hides.
     */
    private boolean mFragmentShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFragmentCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCreateView = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SDKLog.d(TAG, "onViewCreated");
        // Listening for window attach gives a second chance to report a show when the view reaches
        // a window after resume.
        view.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        SDKLog.d(TAG, "onViewAttachedToWindow");
        // A hide is only sent while isVisible() is true, that is, while the fragment is on screen
        // but its hint or its parent says it is not shown.
        if(isFragmentShow()){
            onFragmentShow();
        } else {
            if(isVisible()) {
               onFragmentHide();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        SDKLog.d(TAG, "onViewDetachedFromWindow");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInitData();
    }

    /**
     * 该方法代表真实开始获取数据的时机
     */
    protected abstract void onQueryData();

    @Override
    public void onResume() {
        SDKLog.d(TAG, "onResume");
        super.onResume();
        if(isFragmentShow()){
            onFragmentShow();
        } else {
            if(isVisible()) {
                onFragmentHide();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void clearState() {
    }

    public void recordState() {
    }
    public void hideExpandView() {
    }
    public boolean isSoftKeyBoardShow() {
        return false;
    }

    protected abstract void onInitData();
    protected abstract void onFragmentCreate(Bundle savedInstanceState);

    /**
     * Can run before the fragment is attached; mCreateView and isVisible are then false, so
     * neither callback fires.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isFragmentShow()) {
            onFragmentShow();
        } else {
            if(isVisible()) {
                onFragmentHide();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reacts to hidden directly without consulting isFragmentShow, so an unhidden fragment
        // reports a show even if its hint is false.
        if(hidden){
            onFragmentHide();
        } else {
            onFragmentShow();
        }
    }

    protected boolean isFragmentShow() {
        return mCreateView && getUserVisibleHint() && isVisible() && isParentFragmentShow();
    }

    /**
     * Nothing stops repeats: resume, attach and hint changes can each call this, so onQueryData
     * may run several times while the fragment is shown.
     */
    public void onFragmentShow(){
        if(DEBUG)Log.d(TAG, "onFragmentShow " + this);
        mFragmentShow = true;
        onQueryData();
        dispatchParentFragmentShow();
    }

    protected boolean isFragmentHide() {
        return !isFragmentShow();
    }

    protected void onFragmentHide(){
        if(DEBUG)Log.d(TAG, "onFragmentHide " + this);

        // Only hide once after having been shown
        if(!mFragmentShow){
            return;
        }
        mFragmentShow = false;
        dispatchParentFragmentHide();
    }

    /**
     * A child is shown only if its own full check passes, and that check now includes this parent
     * being shown.
     */
    private void dispatchParentFragmentShow(){
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if(fragmentList != null && !fragmentList.isEmpty()){
            for(Fragment fragment : fragmentList){
                if(fragment instanceof  BaseFragment){
                    BaseFragment oneFragment = (BaseFragment) fragment;
                    if(oneFragment.isFragmentShow()) {
                        oneFragment.onFragmentShow();
                    }
                }
            }
        }
    }

    private void dispatchParentFragmentHide(){
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if(fragmentList != null && !fragmentList.isEmpty()){
            for(Fragment fragment : fragmentList){
                if(fragment instanceof  BaseFragment){
                    BaseFragment oneFragment = (BaseFragment) fragment;
                    if(oneFragment.isFragmentHide()) {
                        oneFragment.onFragmentHide();
                    }
                }
            }
        }
    }

    /**
     * A top-level fragment counts as shown. A parent that is not a BaseFragment makes this return
     * false, so such children never report a show.
     */
    protected boolean isParentFragmentShow(){
        android.support.v4.app.Fragment parentFragment = getParentFragment();
        if(parentFragment == null ){
            return true;
        }

        if(parentFragment instanceof BaseFragment){
            return ((BaseFragment) parentFragment).isFragmentShow();
        }

        return false;
    }

    /**
     * Mirror of isParentFragmentShow: no parent means not hidden, and a parent that is not a
     * BaseFragment counts as hidden.
     */
    protected boolean isParentFragmentHide(){
        android.support.v4.app.Fragment parentFragment = getParentFragment();
        if(parentFragment == null ){
            return false;
        }

        if(parentFragment instanceof BaseFragment){
            return ((BaseFragment) parentFragment).isFragmentHide();
        }

        return true;
    }
}
