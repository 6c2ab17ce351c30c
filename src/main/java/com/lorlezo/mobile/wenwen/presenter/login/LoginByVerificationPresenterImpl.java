/*
 * Handles two routes into the app, guest login and SMS verification-code login, plus the request
 * for the code. Guest login goes through createGuestUser with this presenter as the listener,
 * while verification login uses its own anonymous listener in loginByVerificationCode, so the two
 * routes re-enable different controls on failure. Both routes save a non-blank token and then
 * start the SOP survey refresh, user info and profile requests; only the verification route also
 * updates the device. Input maps from the view are trimmed and written back in place before they
 * are sent.
 */
package com.lorlezo.mobile.wenwen.presenter.login;

import android.content.Context;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.application.WenWenApplication;
import com.lorlezo.mobile.wenwen.contract.LoginContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.common.CommonModel;
import com.lorlezo.mobile.wenwen.model.common.CommonModelImpl;
import com.lorlezo.mobile.wenwen.model.login.LoginModel;
import com.lorlezo.mobile.wenwen.model.login.LoginModelImpl;
import com.lorlezo.mobile.wenwen.model.survey.SurveyModel;
import com.lorlezo.mobile.wenwen.model.survey.SurveyModelImpl;
import com.lorlezo.mobile.wenwen.model.user.UserModel;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.AuthToken;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.NoContent;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserInfos;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserProfile;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.DeviceUniqueID;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.StringUtil;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.login.LoginByVerificationActivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LoginByVerificationPresenterImpl extends BasePresenterImpl<LoginByVerificationActivity> implements LoginContract.LoginByVerificationPresenter, OnCheckFinishedListener<AuthToken> {

    private Map<String, String> params;
    private Context context = WenWenApplication.getContext();
    private CommonModel commonModel = ModelBeanFactory.getBean(CommonModelImpl.class);
    private LoginModel loginModel = ModelBeanFactory.getBean(LoginModelImpl.class);
    private UserModel userModel = ModelBeanFactory.getBean(UserModelImpl.class);
    private SurveyModel surveyModel = ModelBeanFactory.getBean(SurveyModelImpl.class);

    /**
     * This callback belongs to guest login; an empty body only gives a toast, and unlike the error
     * callbacks below it does not re-enable the guest entry.
     */
    @Override
    public void onSuccess() {
        ToastUtil.setToast(R.string.label_no_response_body);
    }

    @Override
    public void onSuccess(BaseResponse<AuthToken> data) {
        // Guest login success: a blank token is dropped silently, and the device update is not
        // part of this path.
        if (StringUtils.isNotBlank(data.getData().getAuthToken())) {
            saveAuthToken(data.getData().getAuthToken());
            //加载Sop问卷
            surveyModel.updateSopSurveys();
            //加载用户信息
            getUserInfo();
            //加载用户头像信息
            getUserProfile();
        }
    }

    /**
     * Guest-login failures re-enable the guest entry, not the login button that the
     * verification-code route uses.
     */
    @Override
    public void onError() {
        ToastUtil.setToast(R.string.label_no_response_body);
        if (getView() != null) {
            getView().enableLoginByGuest();
        }
    }

    @Override
    public void onTokenError() {
        ToastUtil.setToast(R.string.label_no_response_body);
        if (getView() != null) {
            getView().enableLoginByGuest();
        }
    }

    @Override
    public void onNetError(Throwable t) {
        ToastUtil.setToast(R.string.label_network_error_message);
        if (getView() != null) {
            getView().enableLoginByGuest();
        }
    }

    /**
     * Retry hands control back to the view's loginByGuestUser rather than resending the last map.
     */
    @Override
    public void retryCall() {
        if (getView() != null) {
            getView().loginByGuestUser();
        }
    }

    /**
     * The caller's map goes to createGuestUser unchanged, and the results arrive on this
     * presenter's own callbacks above.
     */
    @Override
    public void loginByGuestUser(Map<String, String> data) {
        loginModel.createGuestUser(data, LoginByVerificationPresenterImpl.this);
    }

    @Override
    public void loginByVerification(Map<String, String> data) {
        // Reads from and writes back into the caller's map, so after a valid call the view's map
        // holds the trimmed number and code.
        String account = data.get("mobile_phone");
        String code = data.get("verification_code");
        // A blank number or code gives message 3, while one that is present but badly formed gives
        // message 4; both re-enable the login button.
        if (StringUtils.isNotBlank(account) && StringUtils.isNotBlank(code)) {
            account = account.trim();
            code = code.trim();
            if (StringUtil.isMobileNum(account) && StringUtil.isVerificationCode(code)) {
                data.put("mobile_phone", account);
                data.put("verification_code", code);
                loginByVerificationCode(data);
            } else {
                ToastUtil.setToast(R.string.label_mobile_error_message_4);
                if (getView() != null) {
                    getView().enableLoginBtn();
                }
            }
        } else {
            ToastUtil.setToast(R.string.label_mobile_error_message_3);
            if (getView() != null) {
                getView().enableLoginBtn();
            }
        }
    }

    @Override
    public void getVerificationCode(Map<String, String> data) {
        String account = data.get("mobile_phone");
        if (StringUtils.isNotBlank(account)) {
            account = account.trim();
            // The view check sits in the same condition as the format check, so with no view
            // attached even a valid number gets the invalid-number toast and no code is sent.
            if (StringUtil.isMobileNum(account) && getView() != null) {
                data.put("mobile_phone", account);
                // The send is started before restart is called on the view, and restart runs
                // without waiting for the send result.
                sendVerificationCode(data);
                getView().restart();
            } else {
                ToastUtil.setToast(R.string.label_mobile_error_message_2);
            }
        } else {
            ToastUtil.setToast(R.string.label_mobile_error_message_1);
        }
    }

    /**
     * Public through the contract; it sends the device id and the user-agent name, ignores success
     * and refreshes the token on a token error.
     */
    @Override
    public void updateUserDevice() {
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
     * Has its own listener so that failures re-enable the login button instead of the guest entry,
     * and so that success also updates the device.
     */
    private void loginByVerificationCode(Map<String, String> params) {
        loginModel.loginByVerification(params, new OnCheckFinishedListener<AuthToken>() {
            @Override
            public void onSuccess() {
                ToastUtil.setToast(R.string.label_no_response_body);
                if (getView() != null) {
                    getView().enableLoginBtn();
                }
            }

            @Override
            public void onSuccess(BaseResponse<AuthToken> data) {
                if (StringUtils.isNotBlank(data.getData().getAuthToken())) {
                    saveAuthToken(data.getData().getAuthToken());
                    //更新用户设备
                    updateUserDevice();
                    //加载Sop问卷
                    surveyModel.updateSopSurveys();
                    //加载用户信息
                    getUserInfo();
                    //加载用户头像信息
                    getUserProfile();
                }
            }

            // A server error on this request is shown as the wrong-code message.
            @Override
            public void onError() {
                ToastUtil.setToast(R.string.label_mobile_error_message_4);
                if (getView() != null) {
                    getView().enableLoginBtn();
                }
            }

            // A token error refreshes the token but shows no message and does not re-enable the
            // login button.
            @Override
            public void onTokenError() {
                updateAuthToken();
            }

            @Override
            public void onNetError(Throwable t) {
                ToastUtil.setToast(R.string.label_network_error_message);
                if (getView() != null) {
                    getView().enableLoginBtn();
                }
            }
        });
    }

    /**
     * Stores current_point from the user info, then opens the survey list if a view is still
     * attached; this is the step both login routes end on.
     */
    private void getUserInfo() {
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

    /**
     * Success is ignored; a server error is read as sending too often, and a token error only gets
     * the empty-response toast, with no token refresh.
     */
    private void sendVerificationCode(Map<String, String> data) {
        commonModel.sendVerificationCode(data, new OnCheckFinishedListener<NoContent>() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onSuccess(BaseResponse<NoContent> data) {

            }

            @Override
            public void onError() {
                ToastUtil.setToast(R.string.label_mobile_send_too_often);
            }

            @Override
            public void onTokenError() {
                ToastUtil.setToast(R.string.label_no_response_body);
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
                // Only a non-blank icon path overwrites user_photo.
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
