package com.lorlezo.mobile.wenwen.service.remote.dto.user;

/**
 * Email and mobile of the member.
 */
public class UserAccounts {
    private Email email;
    private Mobile mobile;

    public Email getEmail() {
        return email;
    }

    public Mobile getMobile() {
        return mobile;
    }
}
