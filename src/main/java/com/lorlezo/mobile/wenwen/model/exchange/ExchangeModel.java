/*
 * Declares the exchange operations a presenter can request: reading the Alipay and mobile-fee
 * exchange options and the Alipay account, binding an account, and applying for either exchange.
 * Every result arrives through an OnCheckFinishedListener rather than a return value.
 */
package com.lorlezo.mobile.wenwen.model.exchange;

import com.lorlezo.mobile.wenwen.model.BaseModel;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.AlipayAccount;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.ExchangeAlipay;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.ExchangeMobile;

public interface ExchangeModel extends BaseModel {
    void showAlipayExchange(final OnCheckFinishedListener<ExchangeAlipay> listener);

    void showAlipayAccount(final OnCheckFinishedListener<AlipayAccount> listener);

    void showMobileFeeExchange(final OnCheckFinishedListener<ExchangeMobile> listener);

    /**
     * The account string goes to the service with the stored auth token, and the listener receives
     * a String result.
     */
    void createAlipayAccount(final String account, final OnCheckFinishedListener<String> listener);

    /**
     * The implementation sends the item id as given, with no range check on this side.
     */
    void applyAlipayExchange(final int itemId, final OnCheckFinishedListener<String> listener);

    void applyMobileFeeExchange(final int itemId, final OnCheckFinishedListener<String> listener);
}
