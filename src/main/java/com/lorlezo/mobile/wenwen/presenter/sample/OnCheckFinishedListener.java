/*
 * Callback pair reporting whether an app id check failed or succeeded.
 */
package com.lorlezo.mobile.wenwen.presenter.sample;

public interface OnCheckFinishedListener {
  void onAppIdError();
  void onSuccess();
}
