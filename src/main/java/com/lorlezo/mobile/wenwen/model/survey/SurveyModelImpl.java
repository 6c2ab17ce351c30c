/*
 * Implements SurveyModel on a SurveyService created in the constructor. Each method reads the
 * X-Auth-Token preference when called and builds one Retrofit call. Every method except
 * updateSopSurveys passes that call, with the caller's listener, to RetrofitNetHelper.enqueueCall.
 * updateSopSurveys instead enqueues directly with a callback that only logs. The detail and URL
 * methods unpack named entries from a string map into separate service arguments, so callers must
 * fill those keys.
 */
package com.lorlezo.mobile.wenwen.model.survey;

import com.lorlezo.mobile.wenwen.model.BaseModelImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.RetrofitNetHelper;
import com.lorlezo.mobile.wenwen.service.remote.SurveyService;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingAnswer;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingRewardPoint;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingSurvey;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.Question;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SopSurveyDetail;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SurveyList;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SurveyUrl;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.LogUtil;
import com.lorlezo.mobile.wenwen.util.Preference;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SurveyModelImpl extends BaseModelImpl implements SurveyModel {
    private final String TAG = "SurveyModelImpl";

    private SurveyService surveyService;

    public SurveyModelImpl() {
        surveyService = RetrofitNetHelper.getApiService(SurveyService.class);
    }

    @Override
    public void updateSopSurveys() {
        final Call<BaseResponse<String>> call = surveyService.updateSurveys(Preference.getString("X-Auth-Token", ""));
        // Retrofit's enqueue runs the request asynchronously and calls onResponse for any HTTP
        // reply, whatever its status code. The body is never read here, so the log line is the
        // only effect.
        call.enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                LogUtil.d(TAG, "Update surveys successfully");
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                // Reached when the request could not complete. Only a fixed message is logged, and
                // t itself is not.
                LogUtil.e(TAG, "Failed to update survey.");
            }
        });
    }

    @Override
    public void getSopSurveyList(final OnCheckFinishedListener<SurveyList> listener) {
        final Call<BaseResponse<SurveyList>> call = surveyService.getSopSurveyList(Preference.getString("X-Auth-Token", ""));
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void getSopSurveyDetail(Map<String, String> paras, final OnCheckFinishedListener<SopSurveyDetail> listener) {
        // For paras {surveyId=17, category=a}, the service receives the token, "17" and "a". A
        // missing key gives null for that argument, and a null map throws NullPointerException
        // before any call is made.
        final Call<BaseResponse<SopSurveyDetail>> call =
                surveyService.getSopSurveyDetail(Preference.getString("X-Auth-Token", ""),
                paras.get("surveyId"),
                paras.get("category"));
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void createUrl(Map<String, String> paras, final OnCheckFinishedListener<SurveyUrl> listener) {
        // Uses the same two keys as getSopSurveyDetail, in the same order.
        final Call<BaseResponse<SurveyUrl>> call =
                surveyService.createUrl(Preference.getString("X-Auth-Token", ""),
                paras.get("surveyId"),
                paras.get("category"));
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void getProfilingSurvey(OnCheckFinishedListener<ProfilingSurvey<Question>> listener) {
        final Call<BaseResponse<ProfilingSurvey<Question>>> call =
                surveyService.getProfilingSurvey(Preference.getString("X-Auth-Token", ""));
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void answerProfilingSurvey(ProfilingAnswer surveyAnswer, final OnCheckFinishedListener<ProfilingRewardPoint> listener) {
        // The ProfilingAnswer object goes to the service as it is, after the token.
        final Call<BaseResponse<ProfilingRewardPoint>> call =
                surveyService.answerProfilingSurvey(Preference.getString("X-Auth-Token", ""), surveyAnswer);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void getSsiSurveyList(final OnCheckFinishedListener<SurveyList> listener) {
        // Returns a SurveyList, like the SOP list, but from a separate service method.
        final Call<BaseResponse<SurveyList>> call = surveyService.getSSiSurveyList(Preference.getString("X-Auth-Token", ""));
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void getSsiSurveyDetail(Map<String, String> paras, final OnCheckFinishedListener<SopSurveyDetail> listener) {
        // Only surveyId is taken from the map, so any category entry is ignored. The result type
        // is the same SopSurveyDetail used for SOP surveys.
        final Call<BaseResponse<SopSurveyDetail>> call =
                surveyService.getSsiSurveyDetail(Preference.getString("X-Auth-Token", ""),
                        paras.get("surveyId"));
        RetrofitNetHelper.enqueueCall(call, listener);
    }
}
