/*
 * Forwards an app id to a model it creates itself and, acting as the model's listener, relays the
 * error or success outcome to the view while a view is still attached.
 */
package com.lorlezo.mobile.wenwen.presenter.sample;

import com.lorlezo.mobile.wenwen.model.sample.SampleModel;
import com.lorlezo.mobile.wenwen.model.sample.SampleModelImpl;
import com.lorlezo.mobile.wenwen.view.sample.SampleView;

public class SamplePresenterImpl implements SamplePresenter, OnCheckFinishedListener {
  private SampleView sampleView;
  private SampleModel sampleModel;

  public SamplePresenterImpl(SampleView sampleView) {
    this.sampleView = sampleView;
    this.sampleModel = new SampleModelImpl();
  }

  @Override
  public void checkAppId(String inputAppId) {
    // Passing itself as the listener means the model's outcome returns through onAppIdError or
    // onSuccess below.
    sampleModel.checkAppId(inputAppId, this);
  }

  @Override
  public void onDestroy() {
    // With the view cleared, later model callbacks become no-ops instead of touching a destroyed
    // view.
    sampleView = null;
  }

  @Override
  public void onAppIdError() {
    if(sampleView != null) {
      sampleView.setAppIdError();
    }
  }

  @Override
  public void onSuccess() {
    if(sampleView != null) {
      sampleView.setCheckResult();
    }
  }
}
