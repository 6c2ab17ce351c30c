/*
 * Declares the sign-in paths (email or mobile with a password, verification, device ID), guest
 * creation and logout. Each login takes its request fields as a string map and reports an
 * AuthToken through the listener.
 */
package com.lorlezo.mobile.wenwen.model.login;

import com.lorlezo.mobile.wenwen.model.BaseModel;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.AuthToken;

import java.util.Map;

public interface LoginModel extends BaseModel {
    void loginByEmailPassword(Map<String, String> map, OnCheckFinishedListener<AuthToken> listener);
    void loginByMobilePassword(Map<String, String> map, OnCheckFinishedListener<AuthToken> listener);
    void loginByVerification(Map<String, String> map, OnCheckFinishedListener<AuthToken> listener);
    void loginByDeviceID(Map<String, String> map, OnCheckFinishedListener<AuthToken> listener);

    void createGuestUser(Map<String, String> map, OnCheckFinishedListener<AuthToken> listener);
    void logout(OnCheckFinishedListener<String> listener);
}
