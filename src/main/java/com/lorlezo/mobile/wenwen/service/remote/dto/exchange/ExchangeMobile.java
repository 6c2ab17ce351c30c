package com.lorlezo.mobile.wenwen.service.remote.dto.exchange;

import java.util.List;

/**
 * Mobile-credit exchange options and the number they go to.
 */
public class ExchangeMobile {
    private List<ExchangeItem> exchangeItem;
    private String mobilePhone;

    public List<ExchangeItem> getExchangeItem() {
        return exchangeItem;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }
}
