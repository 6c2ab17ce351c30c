package com.lorlezo.mobile.wenwen.service.remote.dto.survey;

/**
 * Start URL of a survey.
 */
public class SurveyUrl {
    private String url;

    public String getUrl() {
        return url;
    }
}
