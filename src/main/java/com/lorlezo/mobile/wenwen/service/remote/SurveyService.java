/*
 * Retrofit endpoints for the basic profiling survey and for SSI and SOP survey lists and details.
 * Each call is authorized by the X-Auth-Token header.
 */
package com.lorlezo.mobile.wenwen.service.remote;

import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingAnswer;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingRewardPoint;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingSurvey;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.Question;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SopSurveyDetail;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SurveyList;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SurveyUrl;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SurveyService {
    @POST("/v1/profiling_survey/basic")
    Call<BaseResponse<ProfilingRewardPoint>> answerProfilingSurvey(@Header("X-Auth-Token") String authToken, @Body ProfilingAnswer answer);

    @GET("/v1/profiling_survey/basic")
    Call<BaseResponse<ProfilingSurvey<Question>>> getProfilingSurvey(@Header("X-Auth-Token") String authToken);

    @GET("/v1/surveys/ssi")
    Call<BaseResponse<SurveyList>> getSSiSurveyList(@Header("X-Auth-Token") String authToken);

    /**
     * The SSI detail is read into the same SopSurveyDetail type as the SOP detail.
     */
    @GET("/v1/surveys/ssi/{surveyId}")
    Call<BaseResponse<SopSurveyDetail>> getSsiSurveyDetail(@Header("X-Auth-Token") String authToken, @Path("surveyId") String surveyId);

    @GET("/v1/surveys/sop")
    Call<BaseResponse<SurveyList>> getSopSurveyList(@Header("X-Auth-Token") String authToken);

    /**
     * Uses the same path as getSopSurveyList, but as a POST with no body.
     */
    @POST("/v1/surveys/sop")
    Call<BaseResponse<String>> updateSurveys(@Header("X-Auth-Token") String authToken);

    /**
     * Path values are bound by name, so the parameter order differs from the URL order. surveyId
     * comes before category among the parameters, while the URL puts category first.
     */
    @GET("/v1/surveys/sop/{category}/{surveyId}")
    Call<BaseResponse<SopSurveyDetail>> getSopSurveyDetail(@Header("X-Auth-Token") String authToken, @Path("surveyId") String surveyId, @Path("category") String category);

    /**
     * Uses the same URL as getSopSurveyDetail, but is posted and returns a SurveyUrl.
     */
    @POST("/v1/surveys/sop/{category}/{surveyId}")
    Call<BaseResponse<SurveyUrl>> createUrl(@Header("X-Auth-Token") String authToken, @Path("surveyId") String surveyId, @Path("category") String category);
}
