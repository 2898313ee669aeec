/*
 * Provides a skinnable TabLayout whose tabs are ChatTabItem custom views created from an array of
 * titles. mItemList is kept parallel to the tabs, so index i is the tab at position i. Selection
 * restyles an item: it swaps the tab background, sets the title colour, and under one channel
 * check sets its icon from two typed arrays. setTitle builds the list, so the indicator and
 * selection calls, which index into it, only take effect after it has run. The first setTitle call
 * also registers the selection listener that drives setTabSelect.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TableLayout;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.UILibUtils;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;
import skin.support.design.widget.SkinMaterialTabLayout;

public class ChatTabLayout extends SkinMaterialTabLayout {
    private static final String TAG = "ChatTabLayout";

    /**
     * Filled only by addTabs and emptied with removeAllTabs, so its order matches the order the
     * tabs were added.
     */
    private final ArrayList<ChatTabItem> mItemList = new ArrayList<>();


    /**
     * These arrays are obtained only when the channel check passes at inflation and are null
     * otherwise. setTabSelect reads them only under the same check.
     */
    private TypedArray selectedIconsArray;
    private TypedArray defaultIconsArray;
    private boolean mTabSelectedListenerAdded;

    public ChatTabLayout(Context context) {
        super(context);
    }

    public ChatTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (UILibUtils.isCrimeCityChannel()) {
            selectedIconsArray = getResources().obtainTypedArray(R.array.tab_icon_select_array);
            defaultIconsArray = getResources().obtainTypedArray(R.array.tab_icon_default_array);
        }
    }


    public void setTitle(String[] titles) {
        if (titles != null && titles.length != 0) {
            // Tabs are rebuilt only when the count changes; with the same count the items are
            // reused and only their text changes. For example, going from 3 tabs to 3 titles
            // updates the text, while going to 4 titles removes all tabs and inflates 4 new items.
            if (mItemList.size() != titles.length) {
                removeAllTabs();
                addTabs(titles.length);
            }
            for (int idx = 0; idx < titles.length; idx++) {
                mItemList.get(idx).setTitle(titles[idx], idx);
            }
        } else if (mItemList.size() != 0) {
            removeAllTabs();
            mItemList.clear();
        }
        // One listener serves every later call.
        if (mTabSelectedListenerAdded) {
            return;
        }
        // The flag is set even when no titles were given, so the listener is registered on the
        // first call whatever its input.
        mTabSelectedListenerAdded = true;
        addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabSelect(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabSelect(tab, false);
            }

            // Tapping the tab that is already selected changes nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    public void setIndicate(int postion, boolean visible) {
        // Positions outside the current item list are ignored.
        if (postion >= 0 && postion < mItemList.size()) {
            mItemList.get(postion).setIndicate(visible);
        }
    }

    public void setIndicate(int postion, CharSequence text, boolean visible) {
        if (postion >= 0 && postion < mItemList.size()) {
            mItemList.get(postion).setIndicate(text, visible);
        }
    }


    /**
     * 设置tab选中状态
     */
    public void setTabSelectPosition(final int position) {
        if (mItemList == null || mItemList.size() == 0) {
            return;
        }
        // This only restyles tabs through setTabSelect; it does not change TabLayout's own
        // selected tab. It also relies on getTabAt(idx) matching mItemList index by index.
        for (int idx = 0; idx < mItemList.size(); idx++) {
            TabLayout.Tab tab = this.getTabAt(idx);
            if (idx == position) {
                setTabSelect(tab, true);
            } else {
                setTabSelect(tab, false);
            }
        }
        // The posted task applies the selected title colour again on a later pass of the UI queue,
        // after work already queued there. position must be a valid index, since get() is not
        // range-checked here.
        post(new Runnable() {
            @Override
            public void run() {
                mItemList.get(position).setTitleSelected(true);
            }
        });

    }

    public void setTabSelect(TabLayout.Tab tab, boolean visible) {
        if (tab.getCustomView() != null) {
            // The background is picked from the current skin each time a tab's state changes.
            Drawable bg = visible ? SkinCompatResources.getDrawable(getContext(), R.drawable.ecgnc_bg_tab_chat_select) : SkinCompatResources.getDrawable(getContext(), R.drawable.ecgnc_bg_tab_chat_unselect);
            tab.getCustomView().setBackground(bg);
        }
        int postion = tab.getPosition();
        if (postion >= 0 && postion < mItemList.size()) {
            Log.d(TAG, "position:" + postion + "," + visible);
            mItemList.get(postion).setTitleSelected(visible);
        }
        // The icon index is the tab position. For example, selecting position 2 uses entry 2 of
        // the select array, and getResourceId returns 0 when the array has no value at that index.
        if (UILibUtils.isCrimeCityChannel() && postion >= 0 && postion < mItemList.size()) {
            if (visible) {
                mItemList.get(postion).setIcon(selectedIconsArray.getResourceId(postion,0));
            } else {
                mItemList.get(postion).setIcon(defaultIconsArray.getResourceId(postion,0));
            }
        }
    }


    private void addTabs(int size) {
        // Clearing first keeps the list in step with the tabs, which setTitle has already removed
        // before calling this.
        mItemList.clear();
        for (int idx = 0; idx < size; idx++) {
            mItemList.add(createChatTabItem());
        }
    }

    private ChatTabItem createChatTabItem() {
        // Inflating with a null parent applies no layout params, so MATCH_PARENT params are set by
        // hand. addTab appends the tab, so list order equals tab order.
        ChatTabItem view = (ChatTabItem) LayoutInflater.from(getContext()).inflate(R.layout.ecg_chatui_fragment_chat_tab_item, null);
        view.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
        this.addTab(newTab().setCustomView(view));
        return view;
    }

}
