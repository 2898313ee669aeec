package com.dalrolio.ecg.chatui.data.model;

public interface IShield {

    boolean isShield();

    void shieldFriend();

    void unShieldFriend();
}
