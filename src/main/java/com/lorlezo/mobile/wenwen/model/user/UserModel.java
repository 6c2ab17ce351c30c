/*
 * Declares the user-account operations a presenter can request: task history, user info, reading
 * and updating the profile, accounts, updating the device and mobile phone, and reading and
 * creating identity info. Each method takes its inputs plus an OnCheckFinishedListener typed to
 * the expected payload and returns nothing, so results reach the caller only through that
 * listener.
 */
package com.lorlezo.mobile.wenwen.model.user;

import com.lorlezo.mobile.wenwen.model.BaseModel;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.IdentityInfo;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.TaskHistoryList;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserAccounts;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserInfos;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserProfile;

import java.util.List;
import java.util.Map;

public interface UserModel extends BaseModel {

    void showTaskHistory(Map<String, Integer> params, OnCheckFinishedListener<TaskHistoryList> listener);

    void showUserInfo(OnCheckFinishedListener<UserInfos> listener);

    void showUserProfile(OnCheckFinishedListener<UserProfile> listener);

    /**
     * The listener is typed with a raw List, so callers get no element type for the update result.
     */
    void updateUserProfile(UserProfile params, OnCheckFinishedListener<List> listener);

    void showUserAccounts(OnCheckFinishedListener<UserAccounts> listener);

    void updateUserDevice(Map<String, String> params, OnCheckFinishedListener<String> listener);

    void updateUserMobilePhone(Map<String, String> params, OnCheckFinishedListener<String> listener);

    void showUserIdentityInfo(OnCheckFinishedListener<IdentityInfo> listener);

    void createUserIdentityInfo(Map<String, String> params, OnCheckFinishedListener<String> listener);

}
