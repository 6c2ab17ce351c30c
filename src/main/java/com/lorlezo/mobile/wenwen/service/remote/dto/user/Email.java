/*
 * Wraps the address; null when the JSON has no emailAddress.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.user;

/**
 * The member's email address.
 */
public class Email {
    private String emailAddress;

    public String getEmailAddress() {
        return emailAddress;
    }
}
