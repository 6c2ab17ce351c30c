package com.lorlezo.mobile.wenwen.service.remote.dto;

/**
 * Token handed out by every login.
 */
public class AuthToken {
    private String authToken;

    public String getAuthToken() {
        return authToken;
    }
}
