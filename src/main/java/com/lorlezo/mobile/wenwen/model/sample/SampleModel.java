/*
 * Declares an asynchronous app-ID check that reports through the sample OnCheckFinishedListener.
 */
package com.lorlezo.mobile.wenwen.model.sample;

import com.lorlezo.mobile.wenwen.presenter.sample.OnCheckFinishedListener;

public interface SampleModel {
    void checkAppId(String appId, OnCheckFinishedListener listener);
}
