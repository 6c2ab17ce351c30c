package com.lorlezo.mobile.wenwen.service.remote.dto.survey;

import java.util.List;

/**
 * Surveys the member has not answered yet.
 */
public class SurveyList {
    private List<SopSurvey> notAnsweredSopSurvey;

    public List<SopSurvey> getNotAnsweredSopSurvey() {
        return notAnsweredSopSurvey;
    }
}
