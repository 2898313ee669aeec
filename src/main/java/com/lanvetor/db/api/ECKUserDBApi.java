/*
 * Declares user storage operations keyed by user id or alliance id. Each blocking method has an
 * RxJava Single variant that takes the same arguments.
 */
package com.lanvetor.db.api;

import com.cyvalia.service.model.UserInfo;

import io.reactivex.Single;

import java.util.List;

public interface ECKUserDBApi {

    /***************** queryAllianceMembers api **************************/
    List<UserInfo> queryAllianceMembers(String allianceId);

    Single<List<UserInfo>> asyncQueryAllianceMembers(String allianceId);

    /***************** queryUser api **************************/
    UserInfo queryUser(String userId);

    /**
     * Asynchronous counterpart of queryUser, taking the same user id.
     */
    Single<UserInfo> asyncQueryUser(String userId);

    /***************** insert user api **************************/
    boolean insertUser(UserInfo user);

    Single<Boolean> asyncInsertUser(UserInfo user);

    /***************** update user api **************************/
    boolean updateUser(UserInfo user);

    Single<Boolean> asyncUpdateUser(UserInfo user);


}
