package com.lorlezo.mobile.wenwen.service.remote.dto.exchange;

/**
 * The member's bound Alipay account.
 */
public class AlipayAccount {
    private String alipayAccount;

    public String getAlipayAccount() {
        return alipayAccount;
    }
}
