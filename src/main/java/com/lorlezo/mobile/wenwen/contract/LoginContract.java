/*
 * Declares the view and presenter interfaces for three sign-in screens: login by verification code
 * (which also offers guest login and terms-of-use checks), login by password, and password reset.
 * Presenters receive request data mostly as String-to-String maps. Views expose user actions and
 * navigation between these screens and on to the survey list.
 */
package com.lorlezo.mobile.wenwen.contract;

import com.lorlezo.mobile.wenwen.presenter.BasePresenter;
import com.lorlezo.mobile.wenwen.view.BaseView;

import java.util.Map;

public class LoginContract {

    public interface LoginByVerificationView extends BaseView {
        void getVerificationCode();
        void loginByGuestUser();
        void loginByVerification();
        void toLoginByPassword();
        void toTermsOfUse();
        /**
         * Declared separately from toTermsOfUse, so showing a terms-of-use error and opening the
         * terms are distinct view operations.
         */
        void alertTermsOfUseError();
        void toSurveyList();
    }

    public interface LoginByPasswordView extends BaseView {
        void login();
        void toLoginByVerification();
        void toResetPassword();
        void toSurveyList();
    }

    public interface ResetPasswordView extends BaseView {
        void getVerificationCode();
        void resetPassword();
        void toLoginByPassword();
    }

    public interface LoginByVerificationPresenter extends BasePresenter {
        void getVerificationCode(Map<String, String> params);
        void loginByGuestUser(Map<String, String> params);
        void loginByVerification(Map<String, String> params);
        /**
         * Takes no arguments, unlike the other methods of this presenter, which all take a
         * parameter map.
         */
        void updateUserDevice();
    }

    public interface LoginByPasswordPresenter extends BasePresenter {
        /**
         * Takes account and password as two strings rather than the parameter map used by the
         * verification and reset presenters.
         */
        void login(String account, String password);
    }

    public interface ResetPasswordPresenter extends BasePresenter {
        void getVerificationCode(Map<String, String> params);
        void resetPassword(Map<String, String> params);
    }
}
