/*
 * Wraps the number; null when the JSON has no mobilePhone.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.user;

/**
 * The member's mobile number.
 */
public class Mobile {
    private String mobilePhone;

    public String getMobilePhone() {
        return mobilePhone;
    }
}
