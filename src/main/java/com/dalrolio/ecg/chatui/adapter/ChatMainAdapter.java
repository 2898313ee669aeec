/*
 * Supplies a ViewPager with one BaseFragment per tab, counting and creating tabs through
 * ChatTabManager. instantiateItem records the fragment actually shown at each position in
 * mFragments, and getItem prefers that record, so recordState, clearState, isSoftKeyBoardShow and
 * onPageSelected reach the live page; for a position with no recorded fragment, getItem asks the
 * tab manager to create one.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatTabManager;

public class ChatMainAdapter extends FragmentPagerAdapter {

    private final ChatTabManager mTabManager;
    /**
     * Holds the last fragment visited by the loop in onPageSelected; it is overwritten for each
     * tab that is not selected.
     */
    public BaseFragment baseFragment;
    /** The fragment the pager shows at each position, as instantiateItem added or found it. */
    private final SparseArray<BaseFragment> mFragments = new SparseArray<>();

    public ChatMainAdapter(FragmentManager fm, ChatTabManager tabManager) {
        super(fm);
        this.mTabManager = tabManager;
    }

    /**
     * FragmentPagerAdapter calls this only when a page's fragment is not yet added. The helper
     * methods below call it directly for any position, and get the page's shown fragment.
     */
    @Override
    public BaseFragment getItem(int position) {
        BaseFragment fragment = mFragments.get(position);
        return fragment != null ? fragment : createFragment(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment the FragmentManager already holds for this page, or adds the
        // one from getItem, so the recorded entry is the one really displayed.
        BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mTabManager.getTabCount();
    }

    public void onPageSelected(int position){
        // Collapses the expanded view on every tab except the selected one; with three tabs and
        // position 1, tabs 0 and 2 get hideExpandView.
        for (int i = 0 ;i < mTabManager.getTabCount() ;i++){
            if (i != position){
                baseFragment = getItem(i);
                if (baseFragment != null){
                    baseFragment.hideExpandView();
                }
            }
        }
    }

    public void recordState(int position) {
        BaseFragment fragment = getItem(position);
        if (fragment != null) {
            fragment.recordState();
        }
    }

    public void clearState(int position) {
        BaseFragment fragment = getItem(position);
        if (fragment != null) {
            fragment.clearState();
        }
    }

    public boolean isSoftKeyBoardShow(int position) {
        BaseFragment fragment = getItem(position);
        if (fragment != null) {
            return fragment.isSoftKeyBoardShow();
        }

        return false;
    }

    private BaseFragment createFragment(int position){
        return mTabManager.createFragment(position);
    }

    /**
     * COUNTRY always counts as having sub-conversations, ALLIANCE only when the current
     * conversation reports an alliance conversation, and any other type never does.
     */
    private boolean hasSubConversation(ConversationType conversationType) {
        if (ConversationType.COUNTRY == conversationType) return true;

        if (ConversationType.ALLIANCE == conversationType) {
            return ChatApiManager.getInstance().getConversation().hasAllianceConversation();
        }

        return false;
    }

}
