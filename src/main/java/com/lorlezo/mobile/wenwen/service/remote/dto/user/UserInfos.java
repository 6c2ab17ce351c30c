/*
 * currentPoint is an Integer, so a missing balance reads as null, not 0.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.user;

/**
 * The member's point balance.
 */
public class UserInfos {
    private Integer currentPoint;

    public Integer getCurrentPoint() {
        return currentPoint;
    }
}
