/*
 * Checks an account string typed on the fragment, asks the exchange model to create it, and then
 * sends the fragment on to the exchange step with that same string. addAlipayAccount trims the
 * input, stores it in a field and passes this presenter as the callback, and both success
 * callbacks read that field back. Blank or badly formed input only shows a toast and makes no
 * model call.
 */
package com.lorlezo.mobile.wenwen.presenter.exchange;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.ExchangeContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.exchange.ExchangeModel;
import com.lorlezo.mobile.wenwen.model.exchange.ExchangeModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.StringUtil;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.exchange.AlipayAccountFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * 绑定支付宝帐号
 */
public class AlipayAccountPresenterImpl extends BasePresenterImpl<AlipayAccountFragment> implements ExchangeContract.AlipayAccountPresenter, OnCheckFinishedListener<String> {

    private ExchangeModel exchangeModel;

    /**
     * Trimmed account from the latest addAlipayAccount call. It is written before validation, so
     * it also holds rejected text, but only a passing value reaches the model and comes back
     * through a success callback.
     */
    private String alipayAccount;

    public AlipayAccountPresenterImpl() {
        exchangeModel = ModelBeanFactory.getBean(ExchangeModelImpl.class);
    }

    /**
     * Both success forms ignore any payload and forward the stored account, so the view gets the
     * text the user entered, not a value from the server.
     */
    @Override
    public void onSuccess() {
        if (this.getView() != null) {
            this.getView().toExchangeAlipay(alipayAccount);
        }
    }

    @Override
    public void onSuccess(BaseResponse<String> data) {
        if (this.getView() != null) {
            this.getView().toExchangeAlipay(alipayAccount);
        }
    }

    /**
     * A server-side rejection shows the same toast as a local format failure, so the user cannot
     * tell the two apart.
     */
    @Override
    public void onError() {
        ToastUtil.setToast(R.string.label_alipay_account_error);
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
    public void addAlipayAccount(String alipayAccount) {
        if (StringUtils.isNotBlank(alipayAccount)) {
            alipayAccount = StringUtils.trim(alipayAccount);
            this.alipayAccount = alipayAccount;

            // Only an email or a mobile number, as StringUtil judges them, is sent on; any other
            // text gets the format-error toast.
            if (StringUtil.isEmail(alipayAccount) || StringUtil.isMobileNum(alipayAccount)) {
                exchangeModel.createAlipayAccount(alipayAccount, this);
            } else {
                ToastUtil.setToast(R.string.label_alipay_account_error);
            }
        } else {
            ToastUtil.setToast(R.string.label_exchange_alipay_account_input);
        }
    }

    /**
     * Retry asks the view to run its own add step again instead of reusing the stored field, and
     * nothing happens when no view is attached.
     */
    @Override
    public void retryCall() {
        if (this.getView() != null) {
            getView().addAlipayAccount();
        }
    }

}
