package com.lorlezo.mobile.wenwen.service.remote.dto.user;

/**
 * The member's identity record; only its presence is used.
 */
public class IdentityInfo {
    private String realName;
    private String identityNumber;
}
