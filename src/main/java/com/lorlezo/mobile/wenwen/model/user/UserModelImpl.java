/*
 * Implements the user operations by turning each one into a Retrofit Call on UsersService and
 * handing it, with the caller's listener, to RetrofitNetHelper.enqueueCall. Every method first
 * reads the saved auth token from Preference under "X-Auth-Token" and passes it as the first
 * service argument, so calls made before a token is saved send the empty default. The service
 * proxy is created once in the constructor and reused by every method.
 */
package com.lorlezo.mobile.wenwen.model.user;

import com.lorlezo.mobile.wenwen.model.BaseModelImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.RetrofitNetHelper;
import com.lorlezo.mobile.wenwen.service.remote.UsersService;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.IdentityInfo;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.TaskHistoryList;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserAccounts;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserInfos;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserProfile;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.Preference;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class UserModelImpl extends BaseModelImpl implements UserModel {

    private final String TAG = "UserModelImpl";
    /**
     * Set once by the constructor from RetrofitNetHelper.getApiService and shared by all request
     * methods.
     */
    private UsersService usersService = null;

    public UserModelImpl() {
        usersService = RetrofitNetHelper.getApiService(UsersService.class);
    }

    @Override
    public void showTaskHistory(Map<String, Integer> params, OnCheckFinishedListener<TaskHistoryList> listener) {
        // The token is read again on each call rather than cached, so the value that
        // BasePresenterImpl.saveAuthToken writes under the same key is what the next request, such
        // as a retry, sends.
        String authToken = Preference.getString("X-Auth-Token", "");
        Call<BaseResponse<TaskHistoryList>> call = usersService.showTaskHistory(authToken, params);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void showUserInfo(OnCheckFinishedListener<UserInfos> listener) {
        String authToken = Preference.getString("X-Auth-Token", "");
        Call<BaseResponse<UserInfos>> call = usersService.showUserInfos(authToken);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void showUserProfile(OnCheckFinishedListener<UserProfile> listener) {
        String authToken = Preference.getString("X-Auth-Token", "");
        Call<BaseResponse<UserProfile>> call = usersService.showUserProfile(authToken);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void updateUserProfile(UserProfile params, OnCheckFinishedListener<List> listener) {
        //性别和生日不随资料一起提交
        params.setGenderId(null);
        // The caller's UserProfile object is changed in place, so after this call its gender id
        // and birthday also read as null on the caller's side.
        params.setBirthday(null);

        String authToken = Preference.getString("X-Auth-Token", "");
        Call<BaseResponse<List>> call = usersService.updateUserProfile(authToken, params);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void showUserAccounts(OnCheckFinishedListener<UserAccounts> listener) {
        String authToken = Preference.getString("X-Auth-Token", "");

        Call<BaseResponse<UserAccounts>> call = usersService.showUserAccounts(authToken);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void updateUserDevice(Map<String, String> params, OnCheckFinishedListener<String> listener) {
        String authToken = Preference.getString("X-Auth-Token", "");
        // The literal "PUT" is passed as the service's second argument, between the token and the
        // form map; updateUserMobilePhone does the same.
        Call<BaseResponse<String>> call = usersService.updateUserDevice(authToken, "PUT", params);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void updateUserMobilePhone(Map<String, String> params, OnCheckFinishedListener<String> listener) {
        String authToken = Preference.getString("X-Auth-Token", "");
        Call<BaseResponse<String>> call = usersService.updateUserMobilePhone(authToken, "PUT", params);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void showUserIdentityInfo(OnCheckFinishedListener<IdentityInfo> listener) {
        String authToken = Preference.getString("X-Auth-Token", "");
        Call<BaseResponse<IdentityInfo>> call = usersService.showUserIdentityInfo(authToken);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void createUserIdentityInfo(Map<String, String> params, OnCheckFinishedListener<String> listener) {
        String authToken = Preference.getString("X-Auth-Token", "");
        // Unlike the two update methods, no "PUT" argument is passed here; only the token and the
        // params map go to the service.
        Call<BaseResponse<String>> call = usersService.createUserIdentityInfo(authToken, params);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

}
