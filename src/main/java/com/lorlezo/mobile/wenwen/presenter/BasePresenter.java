/*
 * Presenter contract: attach and detach a view, look it up, refresh the auth token and retry.
 */
package com.lorlezo.mobile.wenwen.presenter;

import com.lorlezo.mobile.wenwen.view.BaseView;

public interface BasePresenter<V extends BaseView> {

    void attachView(V view);

    void detachView();

    void retryCall();

    void updateAuthToken();

    BaseView getView();

}
