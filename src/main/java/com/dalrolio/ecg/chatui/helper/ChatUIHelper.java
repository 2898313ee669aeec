/*
 * Converts between the mention entries of InputAtTextView and InputContent records, and checks
 * whether a uid string contains any uid that the friend manager reports as current. The two
 * getAtList overloads mirror each other on the start position: it is stored plus one and restored
 * minus one, so a round trip keeps the original offset.
 */
package com.dalrolio.ecg.chatui.helper;

import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.impl.InputContent;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.manager.ConfigManager;
import com.dalrolio.ecg.chatui.widget.InputAtTextView;

import java.util.ArrayList;
import java.util.List;

public class ChatUIHelper {
    /**
     * Splits the string with getUidArr and returns true at the first non-empty uid that
     * isCurrentFriend accepts; for example, "a,,b" yields "a", "", "b", and the empty part is
     * skipped.
     */
    public static boolean isCurrentUser(String uids) {
        if (TextUtils.isEmpty(uids)) {
            return false;
        }
        List<String> uidArr = getUidArr(uids);
        if (uidArr != null && !uidArr.isEmpty()) {
            for (String uid : uidArr) {
                if (!TextUtils.isEmpty(uid)) {
                    if (ChatApiManager.getInstance().getFriend().isCurrentFriend(uid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * A comma takes precedence over an underscore, so "1_2,3" splits into "1_2" and "3".
     * String.split drops trailing empty parts, so "a," gives just "a".
     */
    private static ArrayList<String> getUidArr(String uids) {
        String[] uidArr;
        ArrayList<String> arrayList = new ArrayList<>();
        if (TextUtils.isEmpty(uids)) {
            return arrayList;
        }
        if (uids.contains(",")) {
            uidArr = uids.split(",");
        } else if (uids.contains("_")) {
            uidArr = uids.split("_");
        } else {
            uidArr = new String[]{uids};
        }
        if (uidArr != null && uidArr.length > 0) {
            for (int i = 0; i < uidArr.length; i++) {
                arrayList.add(uidArr[i]);
            }
        }
        
        return arrayList;
    }
    
    
    public static List<InputContent> getAtList(InputAtTextView.EntryList list) {
        List<InputContent> result = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (InputAtTextView.Entry entry : list.getEntries()) {
                // Entries without a friend are dropped, so the result may be shorter than the
                // entry list.
                if (entry != null && entry.getFriend() != null) {
                    IFriend user = entry.getFriend();
                    InputContent content = new InputContent();
                    content.setUid(user.getFriendId());
                    content.setAtNameText(entry.getName());
                    // Only NPC mentions carry the game language; for other mentions the language
                    // is left unset.
                    if (user.isNpc()) {
                        content.setLang(ConfigManager.getGameLang());
                    }
                    // Start offset 4 is stored as 5; the other overload subtracts one, bringing it
                    // back to 4.
                    content.setStartPos(entry.getStart()+1);
                    result.add(content);
                }
            }
        }
        return result;
    }
    
    public static List<InputAtTextView.Entry> getAtList(List<InputContent> list) {
        if (list != null && !list.isEmpty()) {
            List<InputAtTextView.Entry> result = new ArrayList<>(list.size());
            for (InputContent content : list) {
                // The friend is looked up by uid and passed into the Entry exactly as getFriend
                // returns it.
                IFriend user = ChatApiManager.getInstance().getFriend().getFriend(content.getUid());
                InputAtTextView.Entry entry = new InputAtTextView.Entry(user, content.getAtNameText(), content.getStartPos()-1);
                result.add(entry);
            }
            return result;
        }
        // Null or empty input gives null here, whereas the other overload returns an empty list.
        return null;
    }
}
