/*
 * Declares the splash screen contract: the presenter loads user info and profile and exposes
 * toNext, and the view's routes are the survey list or verification-code login.
 */
package com.lorlezo.mobile.wenwen.contract;

import com.lorlezo.mobile.wenwen.presenter.BasePresenter;
import com.lorlezo.mobile.wenwen.view.BaseView;

public class SplashContract {
    public interface SplashPresenter extends BasePresenter {
        void getUserInfo();
        void getUserProfile();
        void toNext();
    }

    public interface SplashView extends BaseView {
        void toSurveyList();
        void showDialog(String msg);
        void toLoginByVerification();
        void generateUniqueID();
    }

}
