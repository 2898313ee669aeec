/*
 * Menu action that reports the sender's photo after the user confirms. doAction needs a message
 * with a sender that has a friend id, plus an Activity context that is not finishing. If any of
 * these is missing, it returns without a dialog. On confirm it sends the report for that friend id
 * to the game API from ChatApiManager on an IO thread, retrying up to three times and ignoring the
 * outcome.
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

public class ReportPhotoQuickAction extends BaseQuickAction {
    private static final  String TAG = "ReportPhotoQuickAction";
    public ReportPhotoQuickAction(MessageItemView itemView, IMessage message) {
        super(itemView, message);
    }

    @Override
    public QuickActionType getAction() {
        return QuickActionType.REPORT_MESSAGE;
    }

    @Override
    public String getTitle() {
        return LanguageManager.getLangKey(LanguageKey.KEY_REPORT_PHOTO);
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

        if(!(itemView.getContext() instanceof Activity)) {
            return;
        }

        Activity context = (Activity) itemView.getContext();
        if(context.isFinishing()) {
            return;
        }

        new AlertDialog.Builder(context)
                .setMessage(LanguageManager.getLangKey(LanguageKey.KEY_REPORT_PHOTO_TIP, friend.getName()))
                .setPositiveButton(LanguageManager.getLangKey("confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the friend id goes into the request. The message id and content are
                        // not sent, so reporting from any message by the same sender sends the
                        // same request.
                        ChatApiManager.getInstance().getGame()
                                .reportPhoto(friend.getFriendId())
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
}
