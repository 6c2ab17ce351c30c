/*
 * Mutable request body filled through setters and written by the shared Gson, which uses
 * snake_case names (cityId becomes city_id) and leaves out fields that are still null. Every
 * field, ids included, is a String, so ids go out quoted.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.survey;

/**
 * Answers of the profiling survey, sent as the JSON body.
 */
public class ProfilingAnswer {
    private String address;
    /**
     * Kept as text; this class neither parses nor checks its format.
     */
    private String birthday;
    private String cityId;
    private String genderId;
    private String personalIncomeId;
    private String postcode;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public String getPersonalIncomeId() {
        return personalIncomeId;
    }

    public void setPersonalIncomeId(String personalIncomeId) {
        this.personalIncomeId = personalIncomeId;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }
}
