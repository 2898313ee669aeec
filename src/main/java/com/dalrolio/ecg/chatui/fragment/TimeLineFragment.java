package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

/**
 * Time line tab of MainActivity. No time line data exists in this version, so the page shows only
 * the tab's forum icon and its title, as the time line row of CustomListItem does.
 */
public class TimeLineFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.ecg_chatui_fragment_time_line, container, false);
        ImageView iconView = rootView.findViewById(R.id.ecg_chatui_time_line_icon);
        iconView.setImageResource(R.drawable.ecgnc_icon_tab_forum);
        TextView titleView = rootView.findViewById(R.id.ecg_chatui_time_line_title);
        titleView.setText(LanguageManager.getLangKey(LanguageKey.KEY_TIMELINE));
        return rootView;
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onQueryData() {
        // Nothing to load: no time line data source exists in this version.
    }

    public static TimeLineFragment newInstance() {
        return new TimeLineFragment();
    }
}
