/*
 * Wraps the list of Alipay exchange options, each an ExchangeItem with its point cost and amount.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.exchange;

import java.util.List;

/**
 * Alipay exchange options.
 */
public class ExchangeAlipay {
    private List<ExchangeItem> exchangeItem;

    public List<ExchangeItem> getExchangeItem() {
        return exchangeItem;
    }
}
