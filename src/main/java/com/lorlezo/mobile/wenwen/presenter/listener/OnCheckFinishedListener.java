/*
 * Callback for model requests: success with or without a body, a general error, a token error, and
 * a network failure.
 */
package com.lorlezo.mobile.wenwen.presenter.listener;

import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;

public interface OnCheckFinishedListener<T> {
    void onSuccess();

    void onSuccess(BaseResponse<T> data);

    void onError();

    void onTokenError();

    void onNetError(Throwable t);
}
