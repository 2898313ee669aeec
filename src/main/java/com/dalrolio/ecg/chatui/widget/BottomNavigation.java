/*
 * Builds a horizontal tab bar entirely in code: init makes one equally weighted tab per title key,
 * each a FrameLayout holding a centred title, and the conversation tab also holds a badge pinned
 * to its top-right corner. A tap stores the tab index, restyles every tab, then tells the listener
 * if one is set. The selected index is written into the view's saved state and read back on
 * restore, so the same tab shows as selected after recreation.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

/**
 * Bottom bar of MainActivity: one tab per fragment, in MainActivity's order (conversation, friend,
 * time line, profile), titled with the keys MainActivity uses for its action bar. The conversation
 * tab carries the unread badge. A tap selects the tab and reports its index.
 */
public class BottomNavigation extends SkinCompatLinearLayout {

    /**
     * Bundle keys; onSaveInstanceState and onRestoreInstanceState must use the same pair.
     */
    private static final String STATE_SUPER = "state_super";
    private static final String STATE_SELECTED = "state_selected";

    /**
     * Index of the only tab with a badge, and the tab selected before any tap or restore.
     */
    private static final int TAB_CONVERSATION = 0;

    /**
     * Title keys by tab index; the index is what onNavigationSelect reports.
     */
    private static final String[] TAB_TITLE_KEYS = {LanguageKey.KEY_CHAT, LanguageKey.KEY_FRIEND,
            LanguageKey.KEY_TIMELINE, LanguageKey.KEY_PROFILE};

    /**
     * createTab fills both lists in tab order, so position i in either list is tab i;
     * updateSelected depends on this.
     */
    private final List<View> mTabViews = new ArrayList<>();
    private final List<TextView> mTitleViews = new ArrayList<>();
    /**
     * setUnreadCount reads this without a null check; it is set during init, which every
     * constructor runs, because index 0 is always among the created tabs.
     */
    private TextView mUnreadView;

    private NavigationListener mListener;
    private int mSelectedTab = TAB_CONVERSATION;

    public interface NavigationListener {
        void onNavigationSelect(int index);
    }

    public BottomNavigation(Context context) {
        super(context);
        init();
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setNavigationListener(NavigationListener listener) {
        mListener = listener;
    }

    /**
     * Shows the count on the conversation tab; 0 or less hides the badge, and more than 99 shows
     * "99+".
     */
    public void setUnreadCount(int count) {
        // For example, 150 shows "99+" and 7 shows "7"; for 0 or a negative count the text is
        // still set, but the next line hides the badge.
        mUnreadView.setText(count > 99 ? "99+" : String.valueOf(count));
        mUnreadView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    private void init() {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TAB_TITLE_KEYS.length; i++) {
            // Width 0 with weight 1 gives each of the four tabs an equal share of the bar's width.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // A gap after every tab but the last, so each tab's background is a box of its own.
            params.rightMargin = i < TAB_TITLE_KEYS.length - 1 ? getResources().getDimensionPixelSize(R.dimen.ecg_chatui_bottom_navigation_tab_gap) : 0;
            addView(createTab(i), params);
        }
        // Styles the tabs only once all of them exist; until then they have no tab background or
        // title colour.
        updateSelected();
    }

    /**
     * index is final because the click listener captures it.
     */
    private View createTab(final int index) {
        FrameLayout tabView = new FrameLayout(getContext());
        TextView titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ecg_chatui_text_body));
        titleView.setText(LanguageManager.getLangKey(TAB_TITLE_KEYS[index]));
        tabView.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The badge is added after the title, so the FrameLayout draws it on top.
        if (index == TAB_CONVERSATION) {
            mUnreadView = createUnreadView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
            int margin = getResources().getDimensionPixelSize(R.dimen.ecg_chatui_bottom_navigation_unread_margin);
            params.setMargins(margin, margin, margin, margin);
            tabView.addView(mUnreadView, params);
        }
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(index);
            }
        });
        // Both lists get this tab at the same position, which keeps them in step.
        mTabViews.add(tabView);
        mTitleViews.add(titleView);
        return tabView;
    }

    private TextView createUnreadView() {
        TextView unreadView = new TextView(getContext());
        unreadView.setGravity(Gravity.CENTER);
        unreadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ecg_chatui_text_small));
        unreadView.setTextColor(getResources().getColor(R.color.white));
        unreadView.setBackgroundResource(R.drawable.ecg_chatui_unread_badge_bg);
        int padding = getResources().getDimensionPixelSize(R.dimen.ecg_chatui_bottom_navigation_unread_padding);
        unreadView.setPadding(padding, 0, padding, 0);
        unreadView.setMinWidth(getResources().getDimensionPixelSize(R.dimen.ecg_chatui_bottom_navigation_unread_min_width));
        // Stays hidden until setUnreadCount gets a positive count.
        unreadView.setVisibility(GONE);
        return unreadView;
    }

    private void onTabClick(int index) {
        // Selection is restyled before the listener runs, so the bar already shows the new tab;
        // tapping the tab that is already selected still reports it.
        mSelectedTab = index;
        updateSelected();
        if (mListener != null) {
            mListener.onNavigationSelect(index);
        }
    }

    /**
     * The selected tab takes the selected tab background and title colour; the others the
     * unselected ones. Both follow the active skin.
     */
    private void updateSelected() {
        for (int i = 0; i < mTabViews.size(); i++) {
            boolean selected = i == mSelectedTab;
            View tabView = mTabViews.get(i);
            // The selected state also lets state-based drawables on the tab react.
            tabView.setSelected(selected);
            tabView.setBackground(SkinCompatResources.getDrawable(getContext(),
                    selected ? R.drawable.ecgnc_bg_tab_chat_select : R.drawable.ecgnc_bg_tab_chat_unselect));
            mTitleViews.get(i).setTextColor(SkinCompatResources.getColor(getContext(),
                    selected ? R.color.ecgnc_chatui_fragment_tab_text_select_color : R.color.ecgnc_chatui_fragment_tab_text_color));
        }
    }

    /**
     * MainActivity restores its tab after recreation, so the bar keeps the same tab selected.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // A Bundle wraps the superclass state, so both go back to the framework as one Parcelable.
        Bundle state = new Bundle();
        state.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        state.putInt(STATE_SELECTED, mSelectedTab);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A missing key falls back to the conversation tab.
            mSelectedTab = bundle.getInt(STATE_SELECTED, TAB_CONVERSATION);
            // Restyles without calling the listener, so the owner must restore its own content.
            updateSelected();
            // The superclass gets back its own state, not the wrapping Bundle.
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            return;
        }
        // Any state that is not a Bundle is handed to the superclass unchanged.
        super.onRestoreInstanceState(state);
    }
}
