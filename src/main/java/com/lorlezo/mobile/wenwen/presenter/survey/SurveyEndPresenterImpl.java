/*
 * After a survey ends, it reloads the user's point total into preferences under current_point and
 * asks the survey model to update its SOP surveys. The update call is issued as soon as
 * showUserInfo returns, without depending on that request's listener.
 */
package com.lorlezo.mobile.wenwen.presenter.survey;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.SurveyContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.survey.SurveyModelImpl;
import com.lorlezo.mobile.wenwen.model.user.UserModel;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserInfos;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.survey.SurveyEndFragment;

public class SurveyEndPresenterImpl extends BasePresenterImpl<SurveyEndFragment> implements SurveyContract.SurveyEndPresenter {
  private UserModel userModel = ModelBeanFactory.getBean(UserModelImpl.class);
  private SurveyModelImpl surveyModelImpl = ModelBeanFactory.getBean(SurveyModelImpl.class);

  @Override
  public void updateUserPoint() {
    userModel.showUserInfo(new OnCheckFinishedListener<UserInfos>() {
      @Override
      public void onNetError(Throwable t) {
        ToastUtil.setToast(R.string.label_network_error_message);
      }

      @Override
      public void onSuccess() {
        ToastUtil.setToast(R.string.label_no_response_body);
      }

      @Override
      public void onSuccess(BaseResponse<UserInfos> response) {
        // Unlike the profiling presenter, this listener saves without checking getView, so the
        // point total is stored even after the view has gone.
        saveUserInfo(response.getData());
      }

      @Override
      public void onError() {
        ToastUtil.setToast(R.string.label_no_response_body);
      }

      @Override
      public void onTokenError() {
        updateAuthToken();
      }
    });
    surveyModelImpl.updateSopSurveys();
  }

  /**
   * Same preference key as the profiling presenter, so both screens keep one shared point value.
   */
  private void saveUserInfo(UserInfos userInfos) {
    Preference.put("current_point", userInfos.getCurrentPoint());
  }

  @Override
  public void retryCall() {
    // Retry repeats both the user-info request and the SOP survey update.
    updateUserPoint();
  }
}
