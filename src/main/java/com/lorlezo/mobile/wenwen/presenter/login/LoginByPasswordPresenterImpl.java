/*
 * Drives password login: login validates the account and password, picks the email or mobile
 * endpoint, and passes this presenter as the AuthToken listener. When a non-blank token comes
 * back, the trimmed account and the token are stored, and then the device update, SOP survey
 * refresh, user info and profile requests are started in that order. Navigation to the survey list
 * happens only in the user-info success callback, so it depends on that request and not on the
 * profile one. Every failure callback of the login request shows a toast and re-enables the login
 * button so the user can try again.
 */
package com.lorlezo.mobile.wenwen.presenter.login;

import android.content.Context;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.application.WenWenApplication;
import com.lorlezo.mobile.wenwen.contract.LoginContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.login.LoginModel;
import com.lorlezo.mobile.wenwen.model.login.LoginModelImpl;
import com.lorlezo.mobile.wenwen.model.survey.SurveyModelImpl;
import com.lorlezo.mobile.wenwen.model.user.UserModel;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.AuthToken;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserInfos;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserProfile;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.DeviceUniqueID;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.StringUtil;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.login.LoginByPasswordActivity;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class LoginByPasswordPresenterImpl extends BasePresenterImpl<LoginByPasswordActivity> implements LoginContract.LoginByPasswordPresenter, OnCheckFinishedListener<AuthToken> {

    /**
     * Trimmed account from the last login call that passed the blank checks; onSuccess reads it
     * back to store it under user_account.
     */
    private String account;
    private Context context = WenWenApplication.getContext();
    private LoginModel loginModel = ModelBeanFactory.getBean(LoginModelImpl.class);
    private UserModel userModel = ModelBeanFactory.getBean(UserModelImpl.class);
    private SurveyModelImpl surveyModelImpl = ModelBeanFactory.getBean(SurveyModelImpl.class);

    /**
     * A success without a body gives no token to read, so it is reported like an empty response
     * and the button is re-enabled.
     */
    @Override
    public void onSuccess() {
        ToastUtil.setToast(R.string.label_no_response_body);
        if (getView() != null) {
            getView().enableLoginBtn();
        }
    }

    @Override
    public void onSuccess(BaseResponse<AuthToken> data) {
        // A blank token ends the flow here, with no toast, no stored account and no follow-up
        // requests.
        if (StringUtils.isNotBlank(data.getData().getAuthToken())) {
            Preference.put("user_account", account);
            saveAuthToken(data.getData().getAuthToken());
            updateUserDevice();
            //加载Sop问卷
            surveyModelImpl.updateSopSurveys();
            showUserInfo();
            getUserProfile();
        }
    }

    @Override
    public void onError() {
        ToastUtil.setToast(R.string.label_account_error_message_2);
        if (getView() != null) {
            getView().enableLoginBtn();
        }
    }

    @Override
    public void onTokenError() {
        ToastUtil.setToast(R.string.label_no_response_body);
        if (getView() != null) {
            getView().enableLoginBtn();
        }
    }

    @Override
    public void onNetError(Throwable t) {
        ToastUtil.setToast(R.string.label_network_error_message);
        if (getView() != null) {
            getView().enableLoginBtn();
        }
    }

    /**
     * Retry only repeats the device update, not the login itself or the user info and profile
     * requests.
     */
    @Override
    public void retryCall() {
        updateUserDevice();
    }

    @Override
    public void login(String account, String password) {
        HashMap<String, String> params = new HashMap<>();
        // The account must be non-blank, but the password only has to be non-empty, so a password
        // made of spaces passes and is sent untrimmed.
        if (StringUtils.isNotBlank(account) && StringUtils.isNotEmpty(password)) {
            account = account.trim();
            this.account = account;
            int length = password.length();
            // Email is tested before mobile, and either way the password must be shorter than 45
            // characters: 44 passes, while 45 falls through to the error branch.
            if (StringUtil.isEmail(account) && length < 45) {
                params.put("email_address", account);
                params.put("password", password);
                loginModel.loginByEmailPassword(params, LoginByPasswordPresenterImpl.this);

            } else if (StringUtil.isMobileNum(account) && length < 45) {
                // The country code is fixed, so every mobile login is sent with 86 whatever number
                // was typed.
                params.put("country_code", "86");
                params.put("mobile_phone", account);
                params.put("password", password);
                loginModel.loginByMobilePassword(params, LoginByPasswordPresenterImpl.this);

            } else {
                ToastUtil.setToast(R.string.label_account_error_message_2);
                if (getView() != null) {
                    getView().enableLoginBtn();
                }
            }
        } else {
            ToastUtil.setToast(R.string.label_account_error_message_2);
            if (getView() != null) {
                getView().enableLoginBtn();
            }
        }
    }

    /**
     * Sends the device id and the user-agent name; both success callbacks are empty, so only
     * failures are visible to the user.
     */
    private void updateUserDevice() {
        DeviceUniqueID uniqueID = new DeviceUniqueID(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", uniqueID.getUniqueId());
        params.put("os_version", StringUtil.getUserAgentName(context));
        userModel.updateUserDevice(params, new OnCheckFinishedListener<String>() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onSuccess(BaseResponse<String> data) {

            }

            @Override
            public void onError() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            // A token error here calls the inherited updateAuthToken instead of showing a message.
            @Override
            public void onTokenError() {
                updateAuthToken();
            }

            @Override
            public void onNetError(Throwable t) {
                ToastUtil.setToast(R.string.label_network_error_message);
            }
        });
    }

    /**
     * Fetches user info and stores current_point; only after that does it open the survey list,
     * and only if a view is still attached.
     */
    private void showUserInfo() {
        userModel.showUserInfo(new OnCheckFinishedListener<UserInfos>() {
            @Override
            public void onSuccess() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onSuccess(BaseResponse<UserInfos> data) {
                //保存当前积分
                Preference.put("current_point", data.getData().getCurrentPoint());
                if (getView() != null) {
                    getView().toSurveyList();
                }
            }

            @Override
            public void onError() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onTokenError() {
                updateAuthToken();
            }

            @Override
            public void onNetError(Throwable t) {
                ToastUtil.setToast(R.string.label_network_error_message);
            }
        });
    }

    private void getUserProfile() {
        userModel.showUserProfile(new OnCheckFinishedListener<UserProfile>() {
            @Override
            public void onSuccess() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onSuccess(BaseResponse<UserProfile> data) {
                // Only a non-blank icon path overwrites user_photo, so an empty path leaves any
                // earlier value in place.
                if (StringUtils.isNotBlank(data.getData().getIconPath())) {
                    Preference.put("user_photo", data.getData().getIconPath());
                }
            }

            @Override
            public void onError() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onTokenError() {
                updateAuthToken();
            }

            @Override
            public void onNetError(Throwable t) {
                ToastUtil.setToast(R.string.label_network_error_message);
            }
        });
    }
}
