/*
 * Validation checks for user ids, user records, relation records and attribute maps. parse turns a
 * key-value map into a UserInfo, copying only the keys that are present and casting each value to
 * the type its setter takes. An empty id or any failed cast makes parse return null.
 */
package com.cyvalia.utils;

import android.text.TextUtils;

import com.cyvalia.service.model.UserInfo;
import com.cyvalia.service.model.UserRelationInfo;

import java.util.Map;

public class UserUtils {

    public static boolean check(String userId){
        return !TextUtils.isEmpty(userId);
    }

    public static boolean check(UserInfo user){
        return user != null && !TextUtils.isEmpty(user.getUserId());
    }

    public static boolean check(UserRelationInfo userRelation) {
        // A relation is valid only with a non-null relation value and a non-empty relation id.
        return null != userRelation && userRelation.getUserRelation() != null && check(userRelation.getUserRelationId());
    }

    public static boolean check(Map<String, Object> map){
        return map != null && !map.isEmpty();
    }

    /**
     * Map values must already have the exact boxed type. A serverId stored as a Long rather than
     * an Integer throws ClassCastException, and the catch turns that into null instead of a partly
     * filled user.
     */
    public static UserInfo parse(String userId, Map<String, Object> map){
        try{
            if(TextUtils.isEmpty(userId)){
                return null;
            }
            UserInfo userInfo = new UserInfo(userId);
            // With no attributes, the result is still a user holding just the id.
            if(map == null || map.isEmpty()){
                return userInfo;
            }
            // A key that is present with a null value passes null through to the setter.
            if(map.containsKey("userName")){
                userInfo.setUserName((String)map.get("userName"));
            }
            if(map.containsKey("headPicUrl")){
                userInfo.setPhotoUrl((String)map.get("headPicUrl"));
            }
            if(map.containsKey("lastUpdateTime")){
                userInfo.setLastUpdateTime((Long)map.get("lastUpdateTime"));
            }
            if(map.containsKey("serverId")){
                userInfo.setServerId((Integer) map.get("serverId"));
            }
            if(map.containsKey("allianceId")){
                userInfo.setAllianceId((String) map.get("allianceId"));
            }
            if(map.containsKey("allianceShortName")){
                userInfo.setAllianceName((String) map.get("allianceShortName"));
            }
            if(map.containsKey("allianceRank")){
                userInfo.setAllianceRank((Integer) map.get("allianceRank"));
            }
            if(map.containsKey("cityLevel")){
                userInfo.setCityLevel((Integer)map.get("cityLevel"));
            }
            if(map.containsKey("userLanguage")){
                userInfo.setUserLanguage((String)map.get("userLanguage"));
            }
            if(map.containsKey("lordLevel")){
                userInfo.setLordLevel((Integer)map.get("lordLevel"));
            }
            if(map.containsKey("cityLevel")){
                userInfo.setCityLevel((Integer)map.get("cityLevel"));
            }
            if(map.containsKey("extra")){
                userInfo.setExtra((String) map.get("extra"));
            }
            return userInfo;
        } catch(Exception e){
            return null;
        }
    }
}
