/*
 * Presenter contract for checking an app id and releasing the view on teardown.
 */
package com.lorlezo.mobile.wenwen.presenter.sample;

public interface SamplePresenter {
  void checkAppId(String inputAppId);
  void onDestroy();
}
