/*
 * Loads and shows the signed-in user's account details for the account settings view, and handles
 * logout. getAccounts asks the user model for the accounts with this presenter as listener, and
 * onSuccess masks the email address and mobile number before handing them to the view. Body-less
 * success, errors and network failures are reported with toasts, and token errors go to
 * updateAuthToken. logout uses its own listener that clears stored user data on either success
 * callback. retryCall simply reruns getAccounts.
 */
package com.lorlezo.mobile.wenwen.presenter.user;

import android.content.Context;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.application.WenWenApplication;
import com.lorlezo.mobile.wenwen.contract.UserContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.login.LoginModelImpl;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.Email;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.Mobile;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserAccounts;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.DataCleanManager;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.user.AccountSettingFragment;

import org.apache.commons.lang3.StringUtils;

public class AccountSettingPresenterImpl extends BasePresenterImpl<AccountSettingFragment> implements UserContract.AccountSettingPresenter, OnCheckFinishedListener<UserAccounts> {

    private Context context = WenWenApplication.getContext();
    private static final String regExpEmail = "(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)";
    /**
     * Keeps the first three and last four of an eleven-digit run and drops the middle four, so
     * "13812345678" becomes "138****5678".
     */
    private static final String regExpMobile = "(\\d{3})\\d{4}(\\d{4})";

    private UserModelImpl userModelImpl = ModelBeanFactory.getBean(UserModelImpl.class);
    private LoginModelImpl loginModelImpl = ModelBeanFactory.getBean(LoginModelImpl.class);

    @Override
    public void onSuccess() {
        // A success with no response body is treated as a failure and only reported by a toast.
        ToastUtil.setToast(R.string.label_no_response_body);
    }

    @Override
    public void onSuccess(BaseResponse<UserAccounts> response) {
        // The view may no longer be attached when the callback arrives, so nothing is shown in
        // that case.
        if (getView() != null) {
            final Email email = response.getData().getEmail();
            // A null email object skips the view call entirely, leaving whatever the view already
            // shows.
            if (email != null) {
                String emailAddress = email.getEmailAddress();
                if (StringUtils.isNotBlank(emailAddress)) {
                    // Only non-blank addresses are masked; blank ones go to the view unchanged.
                    getView().showEmailAddress(emailAddress.replaceAll(regExpEmail, "$1****$3$4"));
                } else
                    getView().showEmailAddress(emailAddress);
            }
            
            final Mobile mobile = response.getData().getMobile();
            if (mobile != null) {
                String mobilePhone = mobile.getMobilePhone();
                if (StringUtils.isNotBlank(mobilePhone)) {
                    // Same rule as the email: a non-blank number is masked, a blank one is shown
                    // as is, a null mobile object is skipped.
                    getView().showMobilePhone(mobilePhone.replaceAll(regExpMobile, "$1****$2"));
                } else
                    getView().showMobilePhone(mobilePhone);
            }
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

    @Override
    public void getAccounts() {
        userModelImpl.showUserAccounts(this);
    }

    @Override
    public void logout() {
        // Both success forms clear stored data; a token error here only shows a toast instead of
        // refreshing the token.
        loginModelImpl.logout(new OnCheckFinishedListener<String>() {
            @Override
            public void onSuccess() {
                clearAuthTokenFromPreference();
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                clearAuthTokenFromPreference();
            }

            @Override
            public void onError() {
                ToastUtil.setToast(R.string.label_no_response_body);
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
    
    /**
     * Removes the stored photo, point and auth token preference keys, then clears the cache.
     */
    private void clearAuthTokenFromPreference(){
        Preference.remove("user_photo");
        Preference.remove("current_point");
        Preference.remove("X-Auth-Token");
        DataCleanManager.clearAllCache();
    }

    @Override
    public void retryCall() {
        getAccounts();
    }
}
