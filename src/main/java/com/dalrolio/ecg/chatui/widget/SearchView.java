/*
 * A skinnable linear layout that wraps a support-library SearchView, found by id after inflation,
 * and forwards hint, query, listener, focus and collapse calls to it unchanged.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrolio.ecg.chatui.lib.R;

import skin.support.widget.SkinCompatLinearLayout;

public class SearchView extends SkinCompatLinearLayout {
    
    private android.support.v7.widget.SearchView mSearchView;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs,
                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mSearchView = findViewById(R.id.ecg_chatui_search_view);
        // With iconified-by-default off, the field shows expanded instead of collapsing to a
        // search icon.
        mSearchView.setIconifiedByDefault(false);
    }
    
    /**
     * Every forwarding method needs onFinishInflate to have run first; before that mSearchView is
     * null and the call throws.
     */
    public void setQueryHint(CharSequence hint) {
        mSearchView.setQueryHint(hint);
    }
    
    public void setOnCloseListener(android.support.v7.widget.SearchView.OnCloseListener listener) {
        mSearchView.setOnCloseListener(listener);
    }
    
    public void setOnQueryTextListener(android.support.v7.widget.SearchView.OnQueryTextListener listener) {
        mSearchView.setOnQueryTextListener(listener);
    }
    
    public void setQuery(CharSequence query, boolean submit) {
        mSearchView.setQuery(query, submit);
    }
    
    /**
     * Focus is cleared on the inner SearchView instead of calling the layout's own clearFocus.
     */
    @Override
    public void clearFocus() {
        mSearchView.clearFocus();
    }

    public void onActionViewCollapsed() {
        mSearchView.onActionViewCollapsed();
    }
}
