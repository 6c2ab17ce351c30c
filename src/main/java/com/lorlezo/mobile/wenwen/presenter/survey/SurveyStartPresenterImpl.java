/*
 * Loads a single survey's detail and its start URL for the start screen. A request map containing
 * a category key is treated as an SOP survey and any other as SSI, and both detail requests report
 * back to this presenter. A detail error shows the not-found state and asks the model to update
 * SOP surveys. The URL request uses its own listener and opens the web view only for a non-blank
 * URL.
 */
package com.lorlezo.mobile.wenwen.presenter.survey;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.SurveyContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.survey.SurveyModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SopSurveyDetail;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SurveyUrl;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.survey.SurveyStartFragment;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SurveyStartPresenterImpl extends BasePresenterImpl<SurveyStartFragment> implements SurveyContract.SurveyStartPresenter, OnCheckFinishedListener<SopSurveyDetail> {
  private SurveyModelImpl surveyModelImpl = ModelBeanFactory.getBean(SurveyModelImpl.class);

  @Override
  public void getSurveyDetail(Map<String, String> data) {
    // Only the presence of the key matters, not its value; a map with category mapped to any value
    // takes the SOP path.
    if (data.containsKey("category")) {
      surveyModelImpl.getSopSurveyDetail(data, this);
    } else {
      surveyModelImpl.getSsiSurveyDetail(data, this);
    }
  }

  @Override
  public void getSurveyUrl(Map<String, String> data) {
    surveyModelImpl.createUrl(data, new OnCheckFinishedListener<SurveyUrl>() {
      @Override
      public void onSuccess(BaseResponse<SurveyUrl> response) {
        // A blank URL is dropped without any message to the user.
        if (StringUtils.isNotBlank(response.getData().getUrl()) && getView() != null) {
          getView().toWebView(response.getData().getUrl());
        }
      }

      @Override
      public void onNetError(Throwable t) {
        ToastUtil.setToast(R.string.label_network_error_message);
      }

      @Override
      public void onSuccess() {
        ToastUtil.setToast(R.string.label_no_response_body);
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
  public void onNetError(Throwable t) {
    if (getView() != null) {
      getView().showNetError();
    }
  }

  @Override
  public void onSuccess() {
    ToastUtil.setToast(R.string.label_no_response_body);
  }

  @Override
  public void onSuccess(BaseResponse<SopSurveyDetail> response) {
    // A success carrying null data shows nothing and raises no toast.
    if (getView() != null && response.getData() != null) {
      getView().showSurveyDetail(response.getData());
    }
  }

  @Override
  public void onError() {
    if (getView() != null) {
      getView().showNotFound();
      // The SOP survey update happens only while a view is attached, since it sits inside the null
      // check.
      surveyModelImpl.updateSopSurveys();
    }
  }

  @Override
  public void onTokenError() {
    updateAuthToken();
  }

  @Override
  public void retryCall() {
    if (getView() != null) {
      // Retry delegates to the view's getSurveyUrl rather than reloading the survey detail.
      getView().getSurveyUrl();
    }
  }
}
