/*
 * Declares the survey operations: refreshing SOP surveys, listing and fetching details for SOP and
 * SSI surveys, creating a survey URL, and fetching and answering the profiling survey. Results are
 * delivered through listeners.
 */
package com.lorlezo.mobile.wenwen.model.survey;

import com.lorlezo.mobile.wenwen.model.BaseModel;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingAnswer;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingRewardPoint;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingSurvey;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.Question;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SopSurveyDetail;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SurveyList;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SurveyUrl;

import java.util.Map;

public interface SurveyModel extends BaseModel {
    /**
     * Takes no listener, so callers learn nothing about the outcome of this refresh.
     */
    void updateSopSurveys();
    void getSopSurveyList(OnCheckFinishedListener<SurveyList> listener);
    /**
     * The implementation reads the map by key: surveyId and category here and in createUrl, and
     * surveyId alone for the SSI detail.
     */
    void getSopSurveyDetail(Map<String, String> paras, final OnCheckFinishedListener<SopSurveyDetail> listener);
    void createUrl(Map<String, String> paras, final OnCheckFinishedListener<SurveyUrl> listener);
    void getProfilingSurvey(OnCheckFinishedListener<ProfilingSurvey<Question>> listener);
    void answerProfilingSurvey(ProfilingAnswer surveyAnswer, final OnCheckFinishedListener<ProfilingRewardPoint> listener);
    void getSsiSurveyList(OnCheckFinishedListener<SurveyList> listener);
    void getSsiSurveyDetail(Map<String, String> paras, final OnCheckFinishedListener<SopSurveyDetail> listener);
}
