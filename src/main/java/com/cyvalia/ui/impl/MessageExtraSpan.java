/*
 * Builds styled and clickable text for special messages from the message's appExtra. The extra is
 * parsed lazily into a MessageExtra that is cached in a field shared by every getter. The title,
 * end-time and content getters resolve their text by content type through getContent, colour it
 * through setSpan and add click spans that hand a parameter to the game. Each getter returns an
 * empty SpannableString when data is missing or any exception occurs. Content text can hold
 * {index} placeholders that are filled from the replace words, and both replace and special words
 * are then highlighted at their first occurrence.
 */
package com.cyvalia.ui.impl;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.lanvetor.channel.ECKMessageInfo;
import com.cyvalia.data.model.impl.extra.ContentInfo;
import com.cyvalia.data.model.impl.extra.EndTimeInfo;
import com.cyvalia.data.model.impl.extra.MessageExtra;
import com.cyvalia.data.model.impl.extra.ReplaceWord;
import com.cyvalia.data.model.impl.extra.SpecialWord;
import com.cyvalia.data.model.impl.extra.TitleInfo;
import com.cyvalia.manager.ChatSDKManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityManager;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.utils.TimeUtils;

import java.util.List;

public class MessageExtraSpan {

    private static final String TAG = "MessageExtraSpan";

    private ECKMessageInfo message;
    private MessageExtra messageExtra;

    public MessageExtraSpan(ECKMessageInfo message) {
        this.message = message;
    }

    /**
     * Does not check message for null. While MessageExtra.create returns null, every call parses
     * again.
     */
    public MessageExtra getMessageExtra() {
        if (messageExtra == null) {
            messageExtra = MessageExtra.create(message.appExtra);
        }
        return messageExtra;
    }

    /**
     * A message counts as special exactly when its parsed extra has content info.
     */
    public boolean isSpecialMessage() {
        if (messageExtra == null) {
            messageExtra = MessageExtra.create(message.appExtra);
        }
        if (messageExtra != null && messageExtra.getContentInfo() != null) {
            return true;
        }
        return false;
    }

    public Spannable getTitle() {
        try {
            if (message == null || message.appExtra == null) {
                return new SpannableString("");
            }

            if (messageExtra == null) {
                messageExtra = MessageExtra.create(message.appExtra);
            }

            // If create returned null, this line throws, and the catch returns an empty title.
            TitleInfo titleInfo = messageExtra.getTitleInfo();
            if (titleInfo == null) {
                return new SpannableString("");
            }

            String content = getContent(titleInfo.getContent(), titleInfo.getContentType());
            if (TextUtils.isEmpty(content)) {
                return new SpannableString("");
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            setSpan(builder, 0, content.length(), titleInfo.getTextColor(), null);

            return builder;
        } catch (Exception e) {
            SDKLog.e(TAG, "getTitle err:", e);
        }

        return new SpannableString("");
    }

    public Spannable getEndtime() {
        try {
            if (message == null || message.appExtra == null) {
                return new SpannableString("");
            }

            if (messageExtra == null) {
                messageExtra = MessageExtra.create(message.appExtra);
            }

            EndTimeInfo endTimeInfo = messageExtra.getEndTimeInfo();
            if(endTimeInfo != null){
                // Times are compared in seconds. An end time equal to the current second still
                // counts as not expired, for example end 150 at now 150 shows the time rather than
                // the expired text.
                long currentTime = System.currentTimeMillis() / 1000;
                SDKLog.d(TAG, "currentTime:" + currentTime);
                SDKLog.d(TAG, "getEndTime:" + endTimeInfo.getEndTime());

                String content = "";
                if (endTimeInfo.getEndTime() < currentTime) {
                    content = getContent(endTimeInfo.getExpiredContent(), endTimeInfo.getExpiredTextType());
                } else {
                    // The end time is turned into milliseconds for TimeUtils; the long literal
                    // keeps the product in long arithmetic.
                    content += TimeUtils.getTimeHMS(endTimeInfo.getEndTime() * 1000L);
                }
                if (TextUtils.isEmpty(content)) {
                    return new SpannableString("");
                }

                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                setSpan(builder, 0, content.length(), endTimeInfo.getTextColor(), null);

                return builder;
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getTitle err:", e);
        }

        return new SpannableString("");
    }

    public Spannable getContent() {
        try {
            if (message == null || message.appExtra == null) {
                return new SpannableString("");
            }

            if (messageExtra == null) {
                messageExtra = MessageExtra.create(message.appExtra);
            }

            ContentInfo contentInfo = messageExtra.getContentInfo();
            if (contentInfo == null) {
                return new SpannableString("");
            }

            // The body comes from the message's own messageContent, resolved with the content type
            // from the extra.
            String content = getContent(message.messageContent, contentInfo.getContentType());
            if (TextUtils.isEmpty(content)) {
                return new SpannableString("");
            }

            List<ReplaceWord> replaceWords = contentInfo.getReplaceWords();
            List<SpecialWord> specialWords = contentInfo.getSpecialWords();
            // Logging only for content containing these substrings; it does not change the result.
            if(content.contains("KING") || content.contains("elex")){
                SDKLog.d(TAG, "content------------" + content);
                if(replaceWords != null && replaceWords.size()>0){
                    SDKLog.d(TAG, "content------------replaceWords："+replaceWords.get(0).toString());
                }
                if(specialWords != null && specialWords.size()>0){
                    SDKLog.d(TAG, "content------------specialWords："+specialWords.get(0).toString());
                }
            }
            // Placeholder {i} is replaced by the resolved text of replace word i. For example "{0}
            // won {1}" with plain words "Ann" and "Sword" becomes "Ann won Sword". The resolved
            // text is stored back with type 1, the plain-text type in getContent, so the second
            // loop gets the same text without another lookup.
            if (replaceWords != null && !replaceWords.isEmpty()) {
                for (int index = 0; index < replaceWords.size(); index++) {
                    ReplaceWord replaceWord = replaceWords.get(index);
                    if (replaceWord != null) {
                        String key = replaceWord.getContent();
                        String showWord = getContent(key, replaceWord.getContentType());
                        replaceWord.setContent(showWord, 1);
                        content = content.replace("{" + index + "}", showWord);
                    }
                }
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // The base colours cover the whole text first; word spans added later sit on top of
            // them.
            setSpan(builder, 0, content.length(), contentInfo.getTextColor(), contentInfo.getBackgroundColor());

            if (replaceWords != null && !replaceWords.isEmpty()) {
                for (ReplaceWord replaceWord : replaceWords) {
                    if (replaceWord == null) {
                        continue;
                    }
                    String key = replaceWord.getContent();
                    String showWord = getContent(key, replaceWord.getContentType());
                    // Only the first occurrence is styled, so a word that repeats is highlighted
                    // once, and a word not found in the text is skipped.
                    int start = content.indexOf(showWord);
                    if (start < 0) {
                        continue;
                    }
                    int end = start + showWord.length();
                    setSpan(builder, start, end, replaceWord.getTextColor(), replaceWord.getBackgroundColor());
                    if (replaceWord.canClick()) {
                        setClickSpan(builder, start, end, replaceWord.getClickParam());
                    }
                }
            }

            // Special words are not placeholders; they are searched for in the finished text and
            // styled the same way as replace words.
            if (specialWords != null && !specialWords.isEmpty()) {
                for (SpecialWord specialWord : specialWords) {
                    if (specialWord == null) {
                        continue;
                    }
                    String key = specialWord.getContent();
                    String showWord = getContent(key, specialWord.getContentType());
                    int start = content.indexOf(showWord);
                    if (start < 0) {
                        continue;
                    }
                    int end = start + showWord.length();
                    setSpan(builder, start, end, specialWord.getTextColor(), specialWord.getBackgroundColor());
                    if (specialWord.canClick()) {
                        setClickSpan(builder, start, end, specialWord.getClickParam());
                    }
                }
            }
            // The whole-message click span is added last and covers the full range, overlapping
            // any word-level click spans.
            if (contentInfo.canClick()) {
                setClickSpan(builder, 0,content.length(), contentInfo.getClickParam());
            }
            return builder;
        } catch (Exception e) {
            SDKLog.e(TAG, "getContent err:", e);
        }
        return new SpannableString("");
    }

    // contentType 1: plain text, 2: language key, 3: game dialog key
    private String getContent(String content, int contentType) {
        // Null or empty text is returned as is, and an unknown type also falls through to the raw
        // text.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        if (contentType == 1) {
            return content;
        } else if (contentType == 2) {
            return LanguageManager.getLangKey(content);
        } else if (contentType == 3) {
            return UnityManager.getInstance().getAPI().getDialogFromGameXml(content);
        }
        return content;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognised colour string; the
     * callers' catch then returns empty text. The background span is inclusive at its end, so text
     * inserted there takes on the background, while the foreground span does not extend.
     */
    private void setSpan(SpannableStringBuilder builder, int start, int end, String textColor, String bgColor) {
        if (!TextUtils.isEmpty(bgColor)) {
            int color = Color.parseColor(bgColor);
            builder.setSpan(new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (!TextUtils.isEmpty(textColor)) {
            int color = Color.parseColor(textColor);
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * An empty parameter adds no span, so that range is not clickable.
     */
    private void setClickSpan(SpannableStringBuilder builder, int start, int end, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        builder.setSpan(new MessageClickableSpan(content), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * An inner (non-static) class, so each span keeps a reference to its MessageExtraSpan.
     */
    class MessageClickableSpan extends ClickableSpan {

        private String content;

        public MessageClickableSpan(String content) {
            this.content = content;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so ClickableSpan's default link colour and underline are not
            // applied, and the foreground spans set earlier stay visible.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            // Brings up the game's activity and forwards the parameter to Unity, the same sequence
            // MessageClick uses for dragon-mate messages.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            Intent intent = new Intent(view.getContext(), ChatSDKManager.getInstance().getGameContext().getActivity().getClass());
            view.getContext().startActivity(intent);
            Log.d("HCL -", "HCL - 点击特殊消息传参：" + content);
            UnityManager.getInstance().getAPI().specialMessageClick(content);
        }

    }

}
