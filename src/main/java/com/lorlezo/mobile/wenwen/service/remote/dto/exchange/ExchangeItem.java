package com.lorlezo.mobile.wenwen.service.remote.dto.exchange;

/**
 * One exchange option: its cost in points and the amount it buys.
 */
public class ExchangeItem {
    private int id;
    private int point;
    private int amount;

    public int getId() {
        return id;
    }

    public int getPoint() {
        return point;
    }

    public int getAmount() {
        return amount;
    }
}
