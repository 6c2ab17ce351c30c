/*
 * Drives the splash screen's routing: with no saved auth token it opens verification login,
 * otherwise it loads the user's info and then heads to the survey list. A successful info load
 * also stores the current point, triggers a survey update and starts a profile load whose icon
 * path is saved. Token errors from either request go to updateAuthToken, whose successful refresh
 * calls retryCall and so restarts the flow from toNext.
 */
package com.lorlezo.mobile.wenwen.presenter;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.SplashContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.survey.SurveyModel;
import com.lorlezo.mobile.wenwen.model.survey.SurveyModelImpl;
import com.lorlezo.mobile.wenwen.model.user.UserModel;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserInfos;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserProfile;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.SplashActivity;

import org.apache.commons.lang3.StringUtils;

public class SplashPresenterImpl extends BasePresenterImpl<SplashActivity> implements SplashContract.SplashPresenter {

    private SurveyModel surveyModel = ModelBeanFactory.getBean(SurveyModelImpl.class);

    private UserModel userModel = ModelBeanFactory.getBean(UserModelImpl.class);

    @Override
    public void toNext() {
        if (getView() != null) {
            // An empty value means no token is saved; any non-empty value, even an expired one,
            // goes to getUserInfo and relies on the token-error path.
            if (Preference.getString("X-Auth-Token", "").equals("")) {
                getView().toLoginByVerification();
            } else
                getUserInfo();
        }
    }

    @Override
    public void getUserInfo() {
        userModel.showUserInfo(new OnCheckFinishedListener<UserInfos>() {
            @Override
            public void onSuccess() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onSuccess(BaseResponse<UserInfos> result) {
                if (getView() != null) {
                    Preference.put("current_point", result.getData().getCurrentPoint());

                    surveyModel.updateSopSurveys();

                    // This only starts the profile request; navigation to the survey list below
                    // does not depend on its result.
                    getUserProfile();

                    // Checked again because the weakly held view may have been released during the
                    // calls above.
                    if (getView() != null) {
                        getView().toSurveyList();
                    }
                }
            }

            @Override
            public void onError() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onTokenError() {
                //重新获取数据
                updateAuthToken();
            }

            @Override
            public void onNetError(Throwable t) {
                if (getView() != null) {
                    getView().showDialog(getView().getString(R.string.label_network_error_message));
                }
            }

        });
    }

    @Override
    public void getUserProfile() {
        userModel.showUserProfile(new OnCheckFinishedListener<UserProfile>() {
            @Override
            public void onSuccess() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onSuccess(BaseResponse<UserProfile> result) {
                // Only a non-blank icon path overwrites "user_photo", so an empty path keeps the
                // previously saved photo.
                if(StringUtils.isNotBlank(result.getData().getIconPath())) {
                    Preference.put("user_photo", result.getData().getIconPath());
                }
            }

            @Override
            public void onError() {
                ToastUtil.setToast(R.string.label_no_response_body);

            }

            @Override
            public void onTokenError() {
                // If getUserInfo already triggered a refresh within the last 30 minutes,
                // isUpdateToken returns false here and this call sends the view to login instead.
                updateAuthToken();
            }

            @Override
            public void onNetError(Throwable t) {
                if (getView() != null) {
                    getView().showDialog(getView().getString(R.string.label_network_error_message));
                }
            }

        });
    }

    @Override
    public void retryCall() {
        toNext();
    }
}
