package com.cyvalia.data.model.impl.extra;

import com.dalrolio.chat.log.SDKLog;

import org.json.JSONObject;

/**
 * A message's appExtra JSON, split into its sections. A section absent from the JSON stays null.
 */
public class MessageExtra {

    private static final String TAG = "MessageExtra";

    private ContentInfo contentInfo;
    private TitleInfo titleInfo;
    private EndTimeInfo endTimeInfo;
    private ImageInfo imageInfo;
    private ChatSDKInfo chatSDKInfo;

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public TitleInfo getTitleInfo() {
        return titleInfo;
    }

    public EndTimeInfo getEndTimeInfo() {
        return endTimeInfo;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public ChatSDKInfo getChatSDKInfo() {
        return chatSDKInfo;
    }

    /**
     * Returns null, after logging, when appExtra is null, empty or not a JSON object.
     */
    public static MessageExtra create(String appExtra) {
        try {
            if (null == appExtra) {
                throw new IllegalArgumentException("AppExtra is null!");
            }
            JSONObject extra = new JSONObject(appExtra);
            MessageExtra result = new MessageExtra();
            // Sections are parsed only when present, since each create logs an error for null.
            if (extra.has("contentInfo")) {
                result.contentInfo = ContentInfo.create(extra.optJSONObject("contentInfo"));
            }
            if (extra.has("titleInfo")) {
                result.titleInfo = TitleInfo.create(extra.optJSONObject("titleInfo"));
            }
            if (extra.has("endTimeInfo")) {
                result.endTimeInfo = EndTimeInfo.create(extra.optJSONObject("endTimeInfo"));
            }
            if (extra.has("imageInfo")) {
                result.imageInfo = ImageInfo.create(extra.optJSONObject("imageInfo"));
            }
            if (extra.has("chatSDKInfo")) {
                result.chatSDKInfo = ChatSDKInfo.create(extra.optJSONObject("chatSDKInfo"));
            }
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "create MessageExtra err:", e);
        }
        return null;
    }
}
