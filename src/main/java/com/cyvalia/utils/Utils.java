/*
 * Builds string keys for chat channels and rooms from an ECKChannelType. Utils is a lazily created
 * singleton that holds a local and a global channel id. setChannelId and setGlobalChannelId must
 * fill these before getChannelId can return them for LOCAL and GLOBAL. The other types draw on the
 * current user's server and alliance ids from UserManager. getRoomId joins a type with a room id,
 * and its int overload first maps the int through ECKChannelType.fromInt.
 */
package com.cyvalia.utils;

import com.lanvetor.common.ECKChannelType;
import com.cyvalia.user.UserManager;

public class Utils {

    public String channelId = "";
    public String globalChannelId = "";

    private Utils (){

    }

    /**
     * Holder idiom: class initialization creates the single instance once, on the first call to
     * getInstance.
     */
    private static class InstanceHolder {
        private static Utils utils = new Utils();
    }

    public static Utils getInstance() {
        return Utils.InstanceHolder.utils;
    }

    public String getRoomId(int type, String roomID){
        return getRoomId(ECKChannelType.fromInt(type), roomID);
    }


    /**
     * For the six grouped types the key is the type's string form, an underscore, then roomID, so
     * COUNTRY with room 12 gives that form followed by _12. GROUP and SINGLE join type and roomID
     * with no underscore. A null or any other type yields an empty string.
     */
    public static String getRoomId(ECKChannelType type, String roomID) {
        StringBuffer sb = new StringBuffer();
        if(type!=null) {
            switch (type) {
                case COUNTRY:
                case ALLIANCE:
                case GLOBAL:
                case DRAGON_MATE_COUNTRY:
                case LOCAL:
                case DRAGON_MATE_ALLIANCE:
                    sb.append(type);
                    sb.append("_");
                    sb.append(roomID);
                    break;
                case GROUP:
                case SINGLE:
                    sb.append(type);
                    sb.append(roomID);
                    break;
                default:
                    break;
            }
        }

        return sb.toString();
    }

    /**
     * ALLIANCE kinds give the server id, an underscore and the alliance id, while COUNTRY kinds
     * give the server id alone. LOCAL and GLOBAL return the stored fields, which stay empty until
     * set. Null and other types give an empty string.
     */
    public String getChannelId(ECKChannelType type ) {
        StringBuffer sb = new StringBuffer();

        if(type!=null) {
            switch (type) {
                case COUNTRY:
                case DRAGON_MATE_COUNTRY:
                    sb.append(UserManager.getInstance().getCurrentUserServerId());
                    break;
                case ALLIANCE:
                case DRAGON_MATE_ALLIANCE:
                    sb.append(UserManager.getInstance().getCurrentUserServerId())
                        .append("_").append(UserManager.getInstance().getCurrentUserAllianceId());
                    break;
                case LOCAL:
                    sb.append(this.channelId);
                    break;
                case GLOBAL:
                    sb.append(this.globalChannelId);
                    break;
                default:
                    break;
            }
        }

        return sb.toString();
    }


    public void setChannelId(String channelId){
        this.channelId = channelId;
    }

    public void setGlobalChannelId(String globalChannelId){
        this.globalChannelId = globalChannelId;
    }


}
