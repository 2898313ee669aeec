/*
 * Menu action that shields or unshields a message's sender, chosen by the flag given at
 * construction. For the SHIELD type, BaseQuickAction.wrap sets that flag from the sender's current
 * shield state. doAction needs a sender with a friend id, then shields through a confirmation
 * dialog or unshields at once. Both requests go to the game API from ChatApiManager on an IO
 * thread. They are retried up to three times, a final error becomes false, and the result goes
 * unused.
 */
package com.cyvalia.quickaction.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.quickaction.QuickActionType;
import com.dalrolio.ecg.chatui.view.MessageItemView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ShieldQuickAction extends BaseQuickAction {
    private static final  String TAG = "ShieldQuickAction";
    /**
     * True shields and false unshields. The flag decides the menu type, the title and the path in
     * doAction, so an item built for the SHIELD type can still carry an unshield action.
     */
    private boolean shield;

    public ShieldQuickAction(MessageItemView itemView, IMessage message, boolean shield) {
        super(itemView, message);
        this.shield = shield;
    }

    @Override
    public QuickActionType getAction() {
        return shield ? QuickActionType.SHIELD : QuickActionType.UNSHIELD;
    }

    @Override
    public String getTitle() {
        return shield
                ? LanguageManager.getLangKey(LanguageKey.KEY_SHIELD)
                : LanguageManager.getLangKey(LanguageKey.KEY_UNSHIELD);
    }

    @Override
    public void doAction() {
        if(message == null || message.getSender() == null) {
            return;
        }

        final IFriend friend = message.getSender();
        if(TextUtils.isEmpty(friend.getFriendId())) {
            return;
        }

        if(shield) {
            doShield(friend);
        } else {
            doUnShield(friend);
        }
    }

    private void doShield(final IFriend friend) {
        // Only an Activity that is not finishing can host the dialog. Otherwise shielding ends
        // here with no request.
        if(!(itemView.getContext() instanceof Activity)) {
            return;
        }

        Activity context = (Activity) itemView.getContext();
        if(context.isFinishing()) {
            return;
        }

        new AlertDialog.Builder(context)
                .setMessage(LanguageManager.getLangKey(LanguageKey.KEY_SHIELD_TIP, friend.getName()))
                .setPositiveButton(LanguageManager.getLangKey("confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Sent only after confirm is tapped. Cancel has a null listener, so it
                        // closes the dialog without a request.
                        ChatApiManager.getInstance().getGame()
                                .shieldFriend(friend.getFriendId())
                                .retry(3L)
                                .onErrorReturnItem(false)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {

                                    }
                                });
                    }
                })
                .setNegativeButton(LanguageManager.getLangKey("cancel_btn_label"), null)
                .create()
                .show();
    }

    private void doUnShield(final IFriend friend) {
        // Unshielding skips the dialog and needs no Activity. The result arrives on an IO thread,
        // and the empty consumer does nothing with it, so the menu shows no outcome.
        ChatApiManager.getInstance().getGame()
                .unShieldFriend(friend.getFriendId())
                .retry(3L)
                .onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                });
    }
}
