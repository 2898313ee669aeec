/*
 * One menu action that either bans or unbans the sender of a message, chosen by the flag given at
 * construction. doAction checks that the message has an id and a sender with a friend id. It then
 * bans through a confirmation dialog or unbans at once. Both paths call the game API from
 * ChatApiManager on an IO thread, retry up to three times, turn a final error into false and
 * ignore the result.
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

public class BanQuickAction extends BaseQuickAction {
    private static final  String TAG = "BanQuickAction";
    /**
     * True makes this the ban action and false the unban action. The flag picks the menu type, the
     * title and the path doAction takes.
     */
    private boolean ban;

    public BanQuickAction(MessageItemView itemView, IMessage message, boolean ban) {
        super(itemView, message);
        this.ban = ban;
    }

    @Override
    public QuickActionType getAction() {
        return ban ? QuickActionType.BAN : QuickActionType.UNBAN;
    }

    @Override
    public String getTitle() {
        return ban
                ? LanguageManager.getLangKey(LanguageKey.KEY_BAN)
                : LanguageManager.getLangKey(LanguageKey.KEY_UNBAN);
    }

    @Override
    public void doAction() {
        // Unlike the other actions, a missing message id also stops this one, even though neither
        // request sends the id.
        if(message == null
                || TextUtils.isEmpty(message.getMessageId())
                || message.getSender() == null)
        {
            return;
        }


        final IFriend friend = message.getSender();
        if(TextUtils.isEmpty(friend.getFriendId())) {
            return;
        }

        if(ban) {
            doBanMessage(friend);
        } else {
            doUnBanMessage(friend);
        }
    }

    private void doBanMessage(final IFriend friend) {
        // The dialog needs an Activity that is not finishing. With any other context, or one that
        // is finishing, the ban ends with no dialog and no request.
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
                        // Runs only after the positive button is tapped, and cancel just closes
                        // the dialog. The ban is requested with the sender's friend id and the
                        // fixed value 60. After an error it is resubscribed up to three more
                        // times.
                        ChatApiManager.getInstance().getGame()
                                .banMessage(friend.getFriendId(), 60L)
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

    private void doUnBanMessage(final IFriend friend) {
        // Unban needs no dialog or Activity and fires as soon as the item is tapped. The result is
        // observed on an IO thread rather than the main thread, and the empty consumer does
        // nothing with it.
        ChatApiManager.getInstance().getGame()
                .unBanMessage(friend.getFriendId())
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
