/*
 * Both ids are int, so a missing value reads as 0. Mutable and Serializable, so an edited copy can
 * sit in a UserProfile inside a Bundle.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.user;

import java.io.Serializable;

/**
 * Province and city ids of the member's address.
 */
public class PersonalAddress implements Serializable {
    private int provinceId;
    private int cityId;

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}
