/*
 * Checks an app ID after a one-second delay on the calling thread's Looper, then reports either
 * onAppIdError or onSuccess to the listener.
 */
package com.lorlezo.mobile.wenwen.model.sample;

import android.os.Handler;
import android.text.TextUtils;

import com.lorlezo.mobile.wenwen.presenter.sample.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.SecretService;

public class SampleModelImpl implements SampleModel {
    private final String UNIVERSAL_APP_ID = "12345";

    @Override
    public void checkAppId(final String appId, final OnCheckFinishedListener listener) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String correctAppId = SecretService.getAppID();
                // A null or empty ID fails before equals is reached. Any other ID passes if it
                // matches SecretService.getAppID() or UNIVERSAL_APP_ID.
                if (TextUtils.isEmpty(appId)
                        || !(appId.equals(correctAppId) || appId.equals(UNIVERSAL_APP_ID))) {
                    listener.onAppIdError();
                } else {
                    listener.onSuccess();
                }
            }
        }, 1000);
    }

}
