/*
 * Parses optional image descriptions for two message kinds, a dragon mating message and a game
 * share message, from JSON. create checks for each top-level key and hands its object to a private
 * builder. That builder copies only the image-name keys that are present into a nested holder.
 * Every builder logs and returns null on failure instead of throwing. A field may therefore be
 * null either because its key was absent or because its object could not be built.
 */
package com.cyvalia.data.model.impl.extra;

import com.dalrolio.chat.log.SDKLog;

import org.json.JSONObject;

public class ImageInfo {

    private static final String TAG = "ImageInfo";
    /**
     * Null unless the JSON had a dragonMatingMessage key whose value built without error.
     */
    private DragonMatingMessage dragonMatingMessage;
    /**
     * Null unless the JSON had a gameShareMessage key whose value built without error.
     */
    private GameShareMessage gameShareMessage;

    public DragonMatingMessage getDragonMatingMessage() {
        return dragonMatingMessage;
    }

    public void setDragonMatingMessage(DragonMatingMessage dragonMatingMessage) {
        this.dragonMatingMessage = dragonMatingMessage;
    }

    public GameShareMessage getGameShareMessage() {
        return gameShareMessage;
    }

    public void setGameShareMessage(GameShareMessage gameShareMessage) {
        this.gameShareMessage = gameShareMessage;
    }

    @Override
    public String toString() {
        // Nested holders print through their own toString, and absent ones appear as null.
        return "ImageInfo{" +
                "dragonMatingMessage=" + dragonMatingMessage +
                ", gameShareMessage=" + gameShareMessage +
                '}';
    }

    static ImageInfo create(JSONObject content) {
        try {
            if (null == content) {
                throw new IllegalArgumentException("Json is null!");
            }

            ImageInfo result = new ImageInfo();

            // has() is true even when the value is not an object. In that case optJSONObject gives
            // null, and getMateInstance throws and catches internally. The field is then set to
            // null while create goes on to the share message.
            if (content.has("dragonMatingMessage")) {
                result.setDragonMatingMessage(getMateInstance(content.optJSONObject("dragonMatingMessage")));
            }

            // Same handling as above: a non-object value leaves gameShareMessage null without
            // failing the whole ImageInfo.
            if (content.has("gameShareMessage")) {
                result.setGameShareMessage(getShareInstance(content.optJSONObject("gameShareMessage")));
            }
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "create imageInfo err:", e);
        }
        return null;
    }

    /**
     * Maps JSON keys to differently named fields: selfDragonImageName to dragonOwner,
     * otherDragonImageName to dragonMate, otherDragonBgImageName to dragonMateBg, warImageName to
     * dragonType, and questionImageName to dragonIcon.
     */
    private static DragonMatingMessage getMateInstance(JSONObject content) {
        try {
            if (null == content) {
                throw new IllegalArgumentException("Json is null!");
            }
            DragonMatingMessage mateMessage = new DragonMatingMessage();
            // Checking has() first leaves an absent key's field null rather than setting it to
            // whatever optString falls back to.
            if (content.has("selfDragonImageName")) {
                mateMessage.setDragonOwner(content.optString("selfDragonImageName"));
            }
            if (content.has("otherDragonImageName")) {
                mateMessage.setDragonMate(content.optString("otherDragonImageName"));
            }
            if (content.has("otherDragonBgImageName")) {
                mateMessage.setDragonMateBg(content.optString("otherDragonBgImageName"));
            }
            if (content.has("warImageName")) {
                mateMessage.setDragonType(content.optString("warImageName"));
            }
            if (content.has("questionImageName")) {
                mateMessage.setDragonIcon(content.optString("questionImageName"));
            }

            return mateMessage;
        } catch (Exception e) {
            SDKLog.e(TAG, "create imageInfo err:", e);
        }
        return null;
    }

    /**
     * Here the JSON keys match the field names. Each is copied only when present, so absent keys
     * stay null.
     */
    private static GameShareMessage getShareInstance(JSONObject content) {
        try {
            if (null == content) {
                throw new IllegalArgumentException("Json is null!");
            }
            GameShareMessage shareMessage = new GameShareMessage();
            if (content.has("bubbleTopImage")) {
                shareMessage.setBubbleTopImage(content.optString("bubbleTopImage"));
            }
            if (content.has("bubbleBottomImage")) {
                shareMessage.setBubbleBottomImage(content.optString("bubbleBottomImage"));
            }
            if (content.has("rightIconImageName")) {
                shareMessage.setRightIconImageName(content.optString("rightIconImageName"));
            }
            if (content.has("leftIconImageName")) {
                shareMessage.setLeftIconImageName(content.optString("leftIconImageName"));
            }

            return shareMessage;
        } catch (Exception e) {
            SDKLog.e(TAG, "create imageInfo err:", e);
        }
        return null;
    }

    /**
     * Plain holder with public setters, unlike DragonMatingMessage, whose setters are
     * package-private.
     */
    public static class GameShareMessage {
        private String bubbleTopImage;
        private String bubbleBottomImage;
        private String rightIconImageName;
        private String leftIconImageName;

        public String getBubbleTopImage() {
            return bubbleTopImage;
        }

        public void setBubbleTopImage(String bubbleTopImage) {
            this.bubbleTopImage = bubbleTopImage;
        }

        public String getBubbleBottomImage() {
            return bubbleBottomImage;
        }

        public void setBubbleBottomImage(String bubbleBottomImage) {
            this.bubbleBottomImage = bubbleBottomImage;
        }

        public String getRightIconImageName() {
            return rightIconImageName;
        }

        public void setRightIconImageName(String rightIconImageName) {
            this.rightIconImageName = rightIconImageName;
        }

        public String getLeftIconImageName() {
            return leftIconImageName;
        }

        public void setLeftIconImageName(String leftIconImageName) {
            this.leftIconImageName = leftIconImageName;
        }

        @Override
        public String toString() {
            return "GameShareMessage{" +
                    "bubbleTopImage='" + bubbleTopImage + '\'' +
                    ", bubbleBottomImage='" + bubbleBottomImage + '\'' +
                    ", rightIconImageName='" + rightIconImageName + '\'' +
                    ", leftIconImageName='" + leftIconImageName + '\'' +
                    '}';
        }
    }

    /**
     * Setters are package-private, so only the parser in this package fills it; code elsewhere can
     * only read the values.
     */
    public static class DragonMatingMessage {
        private String dragonOwner;
        private String dragonMate;
        private String dragonMateBg;
        private String dragonType;
        private String dragonIcon;

        public String getDragonOwner() {
            return dragonOwner;
        }

        void setDragonOwner(String dragonOwner) {
            this.dragonOwner = dragonOwner;
        }

        public String getDragonMate() {
            return dragonMate;
        }

        void setDragonMate(String dragonMate) {
            this.dragonMate = dragonMate;
        }

        public String getDragonMateBg() {
            return dragonMateBg;
        }

        void setDragonMateBg(String dragonMateBg) {
            this.dragonMateBg = dragonMateBg;
        }

        public String getDragonType() {
            return dragonType;
        }

        void setDragonType(String dragonType) {
            this.dragonType = dragonType;
        }

        public String getDragonIcon() {
            return dragonIcon;
        }

        void setDragonIcon(String dragonIcon) {
            this.dragonIcon = dragonIcon;
        }

        @Override
        public String toString() {
            return "DragonMatingMessage{" +
                    "dragonOwner='" + dragonOwner + '\'' +
                    ", dragonMate='" + dragonMate + '\'' +
                    ", dragonMateBg='" + dragonMateBg + '\'' +
                    ", dragonType='" + dragonType + '\'' +
                    ", dragonIcon='" + dragonIcon + '\'' +
                    '}';
        }
    }
}
