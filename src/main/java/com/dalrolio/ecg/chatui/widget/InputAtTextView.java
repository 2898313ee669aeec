/*
 * An autocomplete text field that tracks @-mentions of friends inside its text and keeps them in
 * step with edits. setData attaches the suggestion adapter, the click listener and the
 * TextWatcher. After that, each edit first snapshots the previous text, then drops the entries the
 * edit touched and shifts the offsets of the entries after it. Deleting the space after a mention
 * also strips the rest of that mention. Picking a suggestion keeps the text before the last "@",
 * appends "@name " and records an entry for it.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.dalrolio.ecg.chatui.adapter.FriendAtAdapter;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.lib.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.widget.SkinCompatAutoCompleteTextView;

public class InputAtTextView extends SkinCompatAutoCompleteTextView {
    private static final String TAG = "InputAtTextView";

    /**
     * Mentions with their current start offsets into the text. Handled edits shift these offsets
     * in place. getAtList hands out this same object, so callers see later changes.
     */
    private EntryList mEntryList = new EntryList();

    // 之前的文本
    private String mBeforeText;

    private FriendAtAdapter mAdapter;

    /**
     * beforeTextChanged always runs before onTextChanged for the same edit, so the snapshot stored
     * here still holds the characters that the edit removes.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            setBeforeText(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onHandleTextChange(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public InputAtTextView(Context context) {
        super(context);
    }

    public InputAtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputAtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Mention tracking only starts once this runs. Removing the watcher before adding it keeps
     * repeated calls from registering it twice.
     */
    public void setData(List<IFriend> datas) {
        initFriendAtAdapter();

        setOnItemClickListener(mOnItemClickListener);

        removeTextChangedListener(mTextWatcher);
        addTextChangedListener(mTextWatcher);

        mAdapter.refreshData(datas);
        setAdapter(mAdapter);
    }

    /**
     * Replaces the tracked mentions with the given entries. Their start offsets are used as they
     * are, so they must match the text currently shown.
     */
    public void setInputAtList(List<InputAtTextView.Entry> atList) {
        mEntryList.clear();
        mEntryList.addAll(atList);
    }

    // 设置之前的文本
    private void setBeforeText(CharSequence text) {
        mBeforeText = text == null ? "" : text.toString();
    }

    /**
     * Returns null instead of throwing when the range falls outside the snapshot. For example,
     * with snapshot "ab", (1,2) gives "b" and (2,3) gives null.
     */
    private String subBeforeText(int start, int end) {
        if (mBeforeText == null) {
            return null;
        }
        final int length = getBeforeTextLength();
        if (start < 0 || start >= length || end <= start || end > length) {
            return null;
        }

        return mBeforeText.substring(start, end);
    }

    private int getBeforeTextLength() {
        return mBeforeText == null ? 0 : mBeforeText.length();
    }

    // 判断是否需要处理文本变更事件，在末尾追加文本时不需要进一步处理
    private boolean needHandler(CharSequence s, int start, int before, int count) {
        return start != getBeforeTextLength() || before != 0;
    }

    // 处理文本变更
    private void onHandleTextChange(CharSequence s, int start, int before, int count) {
        if (s == null) {
            mEntryList.clear();
        } else {
            final String text = s.toString();
            if (!needHandler(s, start, before, count)) {
                return;
            }
            // 处理@列表内容变更
            onHandleEntryListChange(text, start, before, count);
        }
    }

    private void onHandleEntryListChange(final String text, int start, int before, int count) {
        int offset = count - before;
        int[] range = mEntryList.removeRange(start, before);

        if (EntryList.isRange(range)) {

            // 判断是否为删除动作，用户自己删除一个空格
            if (isDeleteEntryText(start, before)) {
                int deleteOffset = onHandleEntryTextDelete(text, range);
                if (deleteOffset > 0) {
                    offset -= deleteOffset;
                }
            }
        }

        // 更新后面的偏移量
        mEntryList.updateOffset(start + before, offset);
    }

    // 是否为文本删除
    private boolean isDeleteEntryText(int start, int before) {
        // Only a one-character deletion of a space counts as deleting a mention's trailing
        // separator. Longer or other deletions just drop the touched entries.
        if (before != 1) {
            return false;
        }
        String beforeText = subBeforeText(start, start + before);
        return beforeText != null && beforeText.equals(" ");
    }

    /**
     * Returns how many characters were removed from the text, or -1 when the range doesn't fit the
     * new text.
     */
    private int onHandleEntryTextDelete(final String text, int[] range) {
        if (!EntryList.isRange(range)) {
            return -1;
        }

        int start = range[0];
        // Subtracting 1 allows for the trailing space, which is already gone from the text by this
        // point.
        int end = range[1] - 1;

        // 用户删除了@文本后的空格时，移除剩余的@文本
        if (start < 0 || start >= text.length()) {
            return -1;
        }

        if (end < start || end > text.length()) {
            return -1;
        }

        StringBuffer sb = new StringBuffer()
                .append(text.substring(0, start))
                .append(text.substring(end));

        // The watcher is detached during this call, so the removal doesn't reach
        // onHandleTextChange again.
        setTextWithoutNotify(sb);
        return end - start;
    }

    private void initFriendAtAdapter() {
        if (mAdapter == null) {
            mAdapter = new FriendAtAdapter(getContext(),
                    R.layout.ecg_chatui_friend_at_item, R.id.ecg_chatui_friends_at_item_title);
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            onSelectItem(pos);
        }
    };

    private void onSelectItem(int pos) {
        if (pos >= mAdapter.getCount()) {
            return;
        }

        IFriend friend = mAdapter.getItem(pos);
        if (friend == null) {
            return;
        }

        // This reads the snapshot from the latest beforeTextChanged, not the live text. Everything
        // from the last "@" onward is discarded.
        String prefixText = findLastPrefixText("@");
        InputAtTextView.Entry entry = new InputAtTextView.Entry(friend, prefixText.length());
        mEntryList.add(entry);

        StringBuffer buffer = new StringBuffer()
                .append(prefixText)
                .append(entry.getText());
        setTextWithoutNotify(buffer);
    }

    private String findLastPrefixText(String prefix) {
        if (mBeforeText == null) {
            return "";
        }

        return findLastPrefixText(mBeforeText, prefix);
    }

    /**
     * An empty prefix returns the original text, and an empty original returns "". When the prefix
     * is absent, the whole original is kept.
     */
    private String findLastPrefixText(final String original, final String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return original;
        }

        if (TextUtils.isEmpty(original)) {
            return "";
        }

        int prefixIndex = findPrefixIndex(original, prefix);
        if (prefixIndex < 0 || prefixIndex >= original.length()) {
            return original;
        }

        return original.substring(0, prefixIndex);
    }

    private int findPrefixIndex(final String original, final String prefix) {
        if (TextUtils.isEmpty(original)) {
            return -1;
        }
        return original.lastIndexOf(prefix);
    }

    /**
     * Detaches the watcher so that this replacement isn't handled as a user edit, then moves the
     * cursor to the end. Only null text clears the entries.
     */
    private void setTextWithoutNotify(CharSequence text) {
        removeTextChangedListener(mTextWatcher);
        setText(text);
        setSelection(text == null ? 0 : text.length());
        if (text == null) {
            mEntryList.clear();
        }
        addTextChangedListener(mTextWatcher);
    }

    public boolean hasAtList(){
        return !mEntryList.isEmpty();
    }

    public EntryList getAtList(){
        return mEntryList;
    }

    public void clearAtList(){
        mEntryList.clear();
    }

    public static class EntryList {
        List<Entry> entries = new ArrayList<>();

        public List<Entry> getEntries() {
            return entries;
        }

        public boolean isEmpty() {
            return entries.isEmpty();
        }

        public void add(Entry entry) {
            entries.add(entry);
        }

        void addAll(List<Entry> atList) {
            entries.addAll(atList);
        }

        void clear() {
            entries.clear();
        }

        /**
         * Removes every entry that wholly contains the span [start, start+count] and returns the
         * smallest start and largest end among them. When nothing matches, it returns
         * {Integer.MAX_VALUE, Integer.MIN_VALUE}, which isRange reports as no range.
         */
        int[] removeRange(int start, int count) {
            Iterator<Entry> it = entries.iterator();
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            while (it.hasNext()) {
                Entry entry = it.next();
                if (entry == null) {
                    continue;
                }
                if (entry.inRange(start, count)) {
                    min = Math.min(min, entry.getStart());
                    max = Math.max(max, entry.getEnd());
                    it.remove();
                }
            }

            return new int[]{min, max};
        }

        static boolean isRange(int[] ranges) {
            if (ranges == null || ranges.length != 2) {
                return false;
            }

            if (ranges[0] == Integer.MAX_VALUE) {
                return false;
            }

            if (ranges[1] == Integer.MIN_VALUE) {
                return false;
            }

            return true;
        }

        /**
         * Adds offset to each entry whose end lies beyond the edited span. Entries that end at or
         * before it keep their place.
         */
        void updateOffset(int end, int offset) {
            for (Entry entry : entries) {
                if (entry == null) {
                    continue;
                }

                if (entry.getEnd() > end) {
                    entry.setOffset(offset);
                }
            }
        }
    }

    public static class Entry {
        private final IFriend friend;
        private final String text;
        private final String name;
        private int start;
        private final int length;

        public Entry(IFriend friend, int start) {
            this(friend, friend.getName(), start);
        }

        public Entry(IFriend friend, String displayName, int start) {
            this.friend = friend;
            // text includes the trailing space and defines length. name omits the space.
            this.text = "@" + displayName + " ";
            this.name = "@"+ displayName;
            this.start = start;
            this.length = this.text.length();
        }

        public IFriend getFriend() {
            return friend;
        }

        public String getName(){
            return name;
        }

        private String getText() {
            return text;
        }

        public int getLength() {
            return length;
        }

        /**
         * Both bounds are inclusive. A zero-length change exactly at the entry's end (start ==
         * getEnd) therefore also counts as inside it.
         */
        public boolean inRange(int start, int count) {
            if (start < this.start) {
                return false;
            }

            if (start + count > getEnd()) {
                return false;
            }

            return true;
        }

        /**
         * Adds to the current start rather than setting it.
         */
        public void setOffset(int offset) {
            this.start += offset;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return start + length;
        }
    }
}
