/*
 * Loads the survey list screen. getSurveyList starts both the SOP and SSI list requests with this
 * presenter as their shared listener, so each response drives the view on its own. A non-empty
 * not-answered SOP list is shown, while an empty list, empty body or error shows the no-data
 * state. getProfilingSurvey separately adds an unanswered profiling survey to the view.
 */
package com.lorlezo.mobile.wenwen.presenter.survey;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.SurveyContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.survey.SurveyModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingSurvey;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.Question;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SopSurvey;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SurveyList;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.survey.SurveyListFragment;

import java.util.List;

public class SurveyListPresenterImpl extends BasePresenterImpl<SurveyListFragment> implements SurveyContract.SurveyListPresenter, OnCheckFinishedListener<SurveyList> {
  private SurveyModelImpl surveyModelImpl = ModelBeanFactory.getBean(SurveyModelImpl.class);
  /**
   * Overwritten by every list response handled while a view is attached, so the most recently
   * handled response decides what was last shown.
   */
  private List<SopSurvey> sopSurveys;

  @Override
  public void getProfilingSurvey() {
    surveyModelImpl.getProfilingSurvey(new OnCheckFinishedListener<ProfilingSurvey<Question>>() {
      @Override
      public void onNetError(Throwable t) {
        ToastUtil.setToast(R.string.label_network_error_message);
      }

      // An empty profiling response is ignored silently here, unlike on the profiling screen, so
      // the list is left as it is.
      @Override
      public void onSuccess() {
      }

      @Override
      public void onSuccess(BaseResponse<ProfilingSurvey<Question>> response) {
        if (getView() != null && response.getData() != null && !response.getData().isAnswered()) {
          getView().addProfilingSurvey(response.getData());
        }
      }

      // Errors are likewise ignored so a missing profiling survey does not disturb the list.
      @Override
      public void onError() {
      }

      @Override
      public void onTokenError() {
        updateAuthToken();
      }
    });
  }

  @Override
  public void getSurveyList(Boolean refresh) {
    surveyModelImpl.getSopSurveyList(this);
    surveyModelImpl.getSsiSurveyList(this);
    // Only a refresh also asks the model to update SOP surveys, and it does so after both list
    // requests have been started.
    if (refresh) {
      surveyModelImpl.updateSopSurveys();
    }
  }

  @Override
  public void onNetError(Throwable t) {
    if (getView() != null) {
      getView().showNetError();
    }
  }

  @Override
  public void onSuccess() {
    if (getView() != null) {
      getView().showNoData();
    }
  }

  @Override
  public void onSuccess(BaseResponse<SurveyList> response) {
    if (getView() != null) {
      sopSurveys = response.getData().getNotAnsweredSopSurvey();
      // An empty list goes to showNoData rather than rendering an empty list.
      if (sopSurveys.size() > 0) {
        getView().showSurveyList(sopSurveys);
      } else {
        getView().showNoData();
      }
    }
  }

  @Override
  public void onError() {
    if (getView() != null) {
      getView().showNoData();
    }
  }

  @Override
  public void onTokenError() {
    updateAuthToken();
  }

  @Override
  public void retryCall() {
    // Retry always passes true, so it also triggers the SOP survey update.
    getSurveyList(true);
  }
}
