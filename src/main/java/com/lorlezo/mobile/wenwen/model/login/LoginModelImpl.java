/*
 * Implements LoginModel over an AuthenticationsService obtained in the constructor: each method
 * builds one Retrofit call and passes it, with the listener, to RetrofitNetHelper.enqueueCall. The
 * login and guest methods send the caller's map as the request body and carry no stored token.
 * Logout is the only method that reads the X-Auth-Token preference.
 */
package com.lorlezo.mobile.wenwen.model.login;

import com.lorlezo.mobile.wenwen.model.BaseModelImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.RetrofitNetHelper;
import com.lorlezo.mobile.wenwen.service.remote.AuthenticationsService;
import com.lorlezo.mobile.wenwen.service.remote.dto.AuthToken;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.Preference;

import java.util.Map;

import retrofit2.Call;

public class LoginModelImpl extends BaseModelImpl implements LoginModel {
    private final String TAG = "LoginModelImpl";

    private AuthenticationsService authenticationsService;

    public LoginModelImpl() {
        super();
        authenticationsService = RetrofitNetHelper.getApiService(AuthenticationsService.class);
    }

    @Override
    public void createGuestUser(final Map<String, String> requestBody, final OnCheckFinishedListener<AuthToken> listener) {
        final Call<BaseResponse<AuthToken>> call = authenticationsService.createGuestUser(requestBody);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void loginByVerification(final Map<String, String> requestBody, final OnCheckFinishedListener<AuthToken> listener) {
        // Verification login is served by the service's loginByMobileSMS method, so the map must
        // hold the fields that endpoint expects.
        final Call<BaseResponse<AuthToken>> call = authenticationsService.loginByMobileSMS(requestBody);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void loginByEmailPassword(final Map<String, String> requestBody, final OnCheckFinishedListener<AuthToken> listener) {
        // The literal "PUT" is passed as the first argument here and in loginByMobilePassword,
        // while the other logins take only the map.
        final Call<BaseResponse<AuthToken>> call = authenticationsService.loginByEmailPassword("PUT", requestBody);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void loginByMobilePassword(final Map<String, String> requestBody, final OnCheckFinishedListener<AuthToken> listener) {
        final Call<BaseResponse<AuthToken>> call = authenticationsService.loginByMobilePassword("PUT", requestBody);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void loginByDeviceID(final Map<String, String> requestBody, final OnCheckFinishedListener<AuthToken> listener) {
        final Call<BaseResponse<AuthToken>> call = authenticationsService.loginByDeviceID(requestBody);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void logout(final OnCheckFinishedListener<String> listener) {
        // The token is read when logout runs, and this method does not remove it from Preference
        // afterwards.
        final Call<BaseResponse<String>> call = authenticationsService.logout(Preference.getString("X-Auth-Token", ""));
        RetrofitNetHelper.enqueueCall(call, listener);
    }
}
