/*
 * Loads the Alipay exchange items, submits the chosen item, and after a successful submission
 * reloads the user's info so the stored point balance is updated before the finish screen opens.
 * The presenter itself is the callback for the apply call, and its success handlers chain into
 * getUserInfo, which writes current_point to Preference and then tells the view to finish.
 * Failures show toasts, and token errors go to the inherited updateAuthToken. retryCall reloads
 * only the item list.
 */
package com.lorlezo.mobile.wenwen.presenter.exchange;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.ExchangeContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.exchange.ExchangeModel;
import com.lorlezo.mobile.wenwen.model.exchange.ExchangeModelImpl;
import com.lorlezo.mobile.wenwen.model.user.UserModel;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.ExchangeAlipay;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserInfos;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.exchange.ExchangeAlipayFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * 支付宝兑换
 */
public class ExchangeAlipayPresenterImpl extends BasePresenterImpl<ExchangeAlipayFragment> implements ExchangeContract.ExchangeAlipayPresenter, OnCheckFinishedListener<String> {

    private ExchangeModel exchangeModel;

    private UserModel userModel;

    public ExchangeAlipayPresenterImpl() {
        this.exchangeModel = ModelBeanFactory.getBean(ExchangeModelImpl.class);
        this.userModel = ModelBeanFactory.getBean(UserModelImpl.class);
    }

    /**
     * Both success forms ignore the apply payload and start a second request for user info, so the
     * finish screen waits for that request to return.
     */
    @Override
    public void onSuccess() {
        this.getUserInfo();
    }

    @Override
    public void onSuccess(BaseResponse<String> data) {
        this.getUserInfo();
    }

    /**
     * A failed apply stops here with a toast, so no balance refresh or finish screen follows.
     */
    @Override
    public void onError() {
        ToastUtil.setToast(R.string.label_no_response_body);
    }

    @Override
    public void onTokenError() {
        this.updateAuthToken();
    }

    @Override
    public void onNetError(Throwable t) {
        ToastUtil.setToast(R.string.label_network_error_message);
    }

    @Override
    public void getExchangeAlipayInfo() {
        // A separate anonymous listener is used because this presenter already serves as the
        // String callback for the apply call.
        exchangeModel.showAlipayExchange(new OnCheckFinishedListener<ExchangeAlipay>() {
            // A success with no body is handled like an error and only shows a toast.
            @Override
            public void onSuccess() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onSuccess(BaseResponse<ExchangeAlipay> data) {
                // Only a non-empty item list reaches the view; an empty list is dropped without
                // any toast, leaving the screen as it was.
                if (!data.getData().getExchangeItem().isEmpty()) {
                    if (ExchangeAlipayPresenterImpl.this.getView() != null) {
                        ExchangeAlipayPresenterImpl.this.getView().showExchangeAlipayInfo(data.getData());
                    }
                }
            }

            @Override
            public void onError() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onTokenError() {
                ExchangeAlipayPresenterImpl.this.updateAuthToken();
            }

            @Override
            public void onNetError(Throwable t) {
                ToastUtil.setToast(R.string.label_network_error_message);
            }
        });
    }

    @Override
    public void applyExchangeAlipay(String itemId) {
        // Blank means no item was chosen. A non-blank value must be a plain decimal integer,
        // because Integer.parseInt throws NumberFormatException on anything else.
        if (StringUtils.isNotBlank(itemId)) {
            exchangeModel.applyAlipayExchange(Integer.parseInt(itemId), this);
        } else {
            ToastUtil.setToast(R.string.label_exchange_no_select_amount);
        }
    }

    @Override
    public void saveUserInfo(UserInfos userInfos) {
        // Only the current point value is kept, under the key "current_point"; no other field of
        // UserInfos is saved here.
        Preference.put("current_point", userInfos.getCurrentPoint());
    }

    @Override
    public void getUserInfo() {
        userModel.showUserInfo(new OnCheckFinishedListener<UserInfos>() {
            @Override
            public void onSuccess() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onSuccess(BaseResponse<UserInfos> data) {
                // The save sits inside the view check, so if the view has detached by the time
                // user info arrives, the new balance is not stored either.
                if (ExchangeAlipayPresenterImpl.this.getView() != null) {
                    ExchangeAlipayPresenterImpl.this.saveUserInfo(data.getData());

                    ExchangeAlipayPresenterImpl.this.getView().toExchangeFinish();
                }
            }

            @Override
            public void onError() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onTokenError() {
                ExchangeAlipayPresenterImpl.this.updateAuthToken();
            }

            @Override
            public void onNetError(Throwable t) {
                ToastUtil.setToast(R.string.label_network_error_message);
            }
        });
    }

    /**
     * Retry reloads the item list rather than resending the last apply, since no item id is kept
     * between calls.
     */
    @Override
    public void retryCall() {
        this.getExchangeAlipayInfo();
    }

}
