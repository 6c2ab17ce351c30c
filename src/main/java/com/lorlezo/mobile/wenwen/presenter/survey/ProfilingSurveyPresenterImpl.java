/*
 * Drives the profiling survey screen. It fetches the survey and shows it only if it is unanswered,
 * and it checks the answers locally before submitting them. After a successful submit it reloads
 * user info, stores the point total and moves the view to the survey list. The class itself is the
 * listener for the submit call, while the survey and user-info fetches use anonymous listeners.
 * Network failures and empty bodies become toasts, and token errors go to updateAuthToken from the
 * base class.
 */
package com.lorlezo.mobile.wenwen.presenter.survey;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.SurveyContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.common.CommonModel;
import com.lorlezo.mobile.wenwen.model.common.CommonModelImpl;
import com.lorlezo.mobile.wenwen.model.survey.SurveyModelImpl;
import com.lorlezo.mobile.wenwen.model.user.UserModel;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingAnswer;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingRewardPoint;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingSurvey;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.Question;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserInfos;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.StringUtil;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.survey.ProfilingSurveyFragment;

import org.apache.commons.lang3.StringUtils;

public class ProfilingSurveyPresenterImpl extends BasePresenterImpl<ProfilingSurveyFragment> implements SurveyContract.ProfilingSurveyPresenter, OnCheckFinishedListener<ProfilingRewardPoint> {
  private SurveyModelImpl surveyModelImpl = ModelBeanFactory.getBean(SurveyModelImpl.class);
  private UserModel userModel = ModelBeanFactory.getBean(UserModelImpl.class);
  private CommonModel commonModel = ModelBeanFactory.getBean(CommonModelImpl.class);

  @Override
  public void getProfilingSurvey() {
    surveyModelImpl.getProfilingSurvey(new OnCheckFinishedListener<ProfilingSurvey<Question>>() {
      @Override
      public void onNetError(Throwable t) {
        ToastUtil.setToast(R.string.label_network_error_message);
      }

      @Override
      public void onSuccess() {
        // A success with no body is reported with the same toast as onError.
        ToastUtil.setToast(R.string.label_no_response_body);
      }

      @Override
      public void onSuccess(BaseResponse<ProfilingSurvey<Question>> response) {
        // A survey already marked as answered, or an empty payload, is not shown.
        if (getView() != null && response.getData() != null && !response.getData().isAnswered()) {
          getView().showProfilingSurvey(response.getData());
        }
      }

      @Override
      public void onError() {
        ToastUtil.setToast(R.string.label_no_response_body);
      }

      @Override
      public void onTokenError() {
        // Token refresh is left to the base presenter; nothing is retried from here directly.
        updateAuthToken();
      }
    });
  }

  @Override
  public void saveAnswerProfiling(ProfilingAnswer profilingAnswer) {
    // All six fields must be non-blank, and StringUtils.isNotBlank treats whitespace-only as
    // blank, so an address of a single space still gets the incomplete-survey toast.
    if (StringUtils.isNotBlank(profilingAnswer.getAddress()) &&
        StringUtils.isNotBlank(profilingAnswer.getBirthday()) &&
        StringUtils.isNotBlank(profilingAnswer.getCityId()) &&
        StringUtils.isNotBlank(profilingAnswer.getGenderId()) &&
        StringUtils.isNotBlank(profilingAnswer.getPersonalIncomeId()) &&
        StringUtils.isNotBlank(profilingAnswer.getPostcode())) {

      // The postcode format is checked only after completeness passes, so a form that is both
      // incomplete and has a malformed postcode reports only the incompleteness.
      if (StringUtil.isPostCode(profilingAnswer.getPostcode())) {
        // This presenter is the listener, so a successful submit continues in onSuccess, which
        // calls getUserInfo.
        surveyModelImpl.answerProfilingSurvey(profilingAnswer, this);
      } else {
        ToastUtil.setToast(R.string.label_format_post_code_error);
      }
    } else {
      ToastUtil.setToast(R.string.label_profiling_survey_not_complete);
    }
  }

  @Override
  public void getUserInfo() {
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
        // With no attached view, both saving the points and navigating are skipped.
        if (getView() != null) {
          saveUserInfo(response.getData());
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
    });
  }

  @Override
  public void saveUserInfo(UserInfos userInfos) {
    // Stores the point total under the key current_point, the same key SurveyEndPresenterImpl
    // writes.
    Preference.put("current_point", userInfos.getCurrentPoint());
  }

  @Override
  public void onNetError(Throwable t) {
    ToastUtil.setToast(R.string.label_network_error_message);
  }

  @Override
  public void onSuccess() {
    // Either success variant, with or without a body, refreshes user info; the returned reward
    // point payload is not read.
    getUserInfo();
  }

  @Override
  public void onSuccess(BaseResponse<ProfilingRewardPoint> response) {
    getUserInfo();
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
  public void retryCall() {
    // Retry refetches only the survey, not a failed submit or user-info load.
    getProfilingSurvey();
  }
}
