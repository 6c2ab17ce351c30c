/*
 * Resets a password by phone: getVerificationCode requests an SMS code, and resetPassword checks
 * the number, code and new password, then sends the whole map through the model's
 * loginByVerification with this presenter as the listener. On a non-blank token the token is saved
 * and the view moves to the password login screen. Every failure of that request shows a toast and
 * re-enables the reset button so the user can try again.
 */
package com.lorlezo.mobile.wenwen.presenter.login;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.LoginContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.common.CommonModel;
import com.lorlezo.mobile.wenwen.model.common.CommonModelImpl;
import com.lorlezo.mobile.wenwen.model.login.LoginModel;
import com.lorlezo.mobile.wenwen.model.login.LoginModelImpl;
import com.lorlezo.mobile.wenwen.model.user.UserModel;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.AuthToken;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.NoContent;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.StringUtil;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.login.ResetPasswordActivity;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ResetPasswordPresenterImpl extends BasePresenterImpl<ResetPasswordActivity> implements LoginContract.ResetPasswordPresenter, OnCheckFinishedListener<AuthToken> {

    private CommonModel commonModel = ModelBeanFactory.getBean(CommonModelImpl.class);
    private LoginModel loginModel = ModelBeanFactory.getBean(LoginModelImpl.class);
    private UserModel userModel = ModelBeanFactory.getBean(UserModelImpl.class);

    /**
     * An empty body gives no token, so it is reported like an empty response and the reset button
     * comes back.
     */
    @Override
    public void onSuccess() {
        ToastUtil.setToast(R.string.label_no_response_body);
        if (getView() != null) {
            getView().enableResetBtn();
        }
    }

    @Override
    public void onSuccess(BaseResponse<AuthToken> data) {
        // The view check and the token check are one condition, so if the view is gone the token
        // is not saved either, and a blank token does nothing at all.
        if (getView() != null && StringUtils.isNotBlank(data.getData().getAuthToken())) {
            saveAuthToken(data.getData().getAuthToken());
            getView().toLoginByPassword();
        }
    }

    @Override
    public void onError() {
        // A server error on the reset request is shown as the reset-failed message.
        ToastUtil.setToast(R.string.label_mobile_error_reset_password);
        if (getView() != null) {
            getView().enableResetBtn();
        }
    }

    @Override
    public void onTokenError() {
        ToastUtil.setToast(R.string.label_no_response_body);
        if (getView() != null) {
            getView().enableResetBtn();
        }
    }

    @Override
    public void onNetError(Throwable t) {
        ToastUtil.setToast(R.string.label_network_error_message);
        if (getView() != null) {
            getView().enableResetBtn();
        }
    }

    @Override
    public void retryCall() {

    }

    @Override
    public void getVerificationCode(Map<String, String> data) {
        String mobile = data.get("mobile_phone");
        if (StringUtils.isNotBlank(mobile)) {
            mobile = mobile.trim();
            // The view check shares the condition with the format check, so with no view attached
            // a valid number also gets the invalid-number toast and no code is sent.
            if (StringUtil.isMobileNum(mobile) && getView() != null) {
                data.put("mobile_phone", mobile);
                sendVerificationCode(data);
                getView().restart();
            } else {
                ToastUtil.setToast(R.string.label_mobile_error_message_2);
            }
        } else {
            ToastUtil.setToast(R.string.label_mobile_error_message_1);
        }
    }

    @Override
    public void resetPassword(Map<String, String> data) {
        String account = data.get("mobile_phone");
        String code = data.get("verification_code");
        String password = data.get("password");
        // Number and code must be non-blank; the password only has to be non-empty and is never
        // trimmed, so surrounding spaces are sent as typed.
        if (StringUtils.isNotBlank(account) && StringUtils.isNotBlank(code) && StringUtils.isNotEmpty(password)) {
            account = account.trim();
            code = code.trim();
            if (StringUtil.isMobileNum(account) && StringUtil.isVerificationCode(code)) {
                // Trimmed values are written back into the caller's map, which is then sent as it
                // is, with the password key included.
                data.put("mobile_phone", account);
                data.put("verification_code", code);
                loginModel.loginByVerification(data, this);
            } else {
                ToastUtil.setToast(R.string.label_mobile_error_message_4);
                if (getView() != null) {
                    getView().enableResetBtn();
                }
            }
        } else {
            ToastUtil.setToast(R.string.label_mobile_error_message_3);
            if (getView() != null) {
                getView().enableResetBtn();
            }
        }
    }

    /**
     * Success is ignored, a server error is shown as sending too often, and a token error gets
     * only the empty-response toast, with no token refresh.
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
}
