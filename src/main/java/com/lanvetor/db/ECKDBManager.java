/*
 * Holds one eagerly created instance that owns exactly one channel, message and user DB API
 * object, each made with the instance and never replaced. Every caller of getInstance and the
 * three getters therefore shares the same objects.
 */
package com.lanvetor.db;

import com.lanvetor.db.api.ECKChannelDBApi;
import com.lanvetor.db.api.ECKMessageDBApi;
import com.lanvetor.db.api.ECKUserDBApi;
import com.lanvetor.db.api.impl.ECKChannelDBApiImpl;
import com.lanvetor.db.api.impl.ECKMessageDBApiImpl;
import com.lanvetor.db.api.impl.ECKUserDBApiImpl;

/**
 * Entry point to the checked DB APIs for channels, messages and users; each one works through
 * DBManager.
 */
public class ECKDBManager {

    /**
     * The instance is built during class initialization, so getInstance never returns null and
     * needs no locking.
     */
    private static final ECKDBManager instance = new ECKDBManager();

    private final ECKChannelDBApi channelDB = new ECKChannelDBApiImpl();
    private final ECKMessageDBApi messageDB = new ECKMessageDBApiImpl();
    private final ECKUserDBApi userDB = new ECKUserDBApiImpl();

    private ECKDBManager() {
    }

    public static ECKDBManager getInstance() {
        return instance;
    }

    public ECKChannelDBApi getChannelDB() {
        return channelDB;
    }

    public ECKMessageDBApi getMessageDB() {
        return messageDB;
    }

    public ECKUserDBApi getUserDB() {
        return userDB;
    }
}
