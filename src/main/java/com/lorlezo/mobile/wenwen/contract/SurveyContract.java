/*
 * Declares view and presenter interfaces for survey start, survey end, the profiling survey and
 * the survey list. Presenters fetch details, URLs, lists or profiling data and save answers or
 * user info. Views display results or error states such as no data, not found and network error,
 * and navigate with showNext(Fragment, tag) or "to…" methods.
 */
package com.lorlezo.mobile.wenwen.contract;

import android.support.v4.app.Fragment;

import com.lorlezo.mobile.wenwen.presenter.BasePresenter;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingAnswer;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingSurvey;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SopSurvey;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SopSurveyDetail;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserInfos;
import com.lorlezo.mobile.wenwen.view.BaseView;

import java.util.List;
import java.util.Map;

public class SurveyContract {

    public interface SurveyStartPresenter extends BasePresenter {
        /**
         * Both survey-start presenter requests take a String parameter map, while the view's
         * getSurveyDetail and getSurveyUrl counterparts take no arguments.
         */
        void getSurveyDetail(Map<String, String> params);
        void getSurveyUrl(Map<String, String> params);
    }

    public interface SurveyStartView extends BaseView {
        void toWebView(String url);
        void getSurveyDetail();
        /**
         * The tag travels with the fragment to showNext.
         */
        void showNext(Fragment fragment, String tag);
        void getSurveyUrl();
        /**
         * Not-found and network-error outcomes have their own callbacks, so a detail load ends in
         * one of three view methods.
         */
        void showSurveyDetail(SopSurveyDetail sopSurveyDetail);
        void showNotFound();
        void showNetError();
    }

    public interface SurveyEndPresenter extends BasePresenter {
        void updateUserPoint();
    }

    /**
     * Adds nothing to BaseView; the end screen needs no view callbacks beyond the base ones.
     */
    public interface SurveyEndView extends BaseView {
    }

    public interface ProfilingSurveyPresenter extends BasePresenter {
        void getProfilingSurvey();
        /**
         * Answers travel as a ProfilingAnswer object rather than a String map.
         */
        void saveAnswerProfiling(ProfilingAnswer params);
        void getUserInfo();
        void saveUserInfo(UserInfos userInfos);
    }

    public interface ProfilingSurveyView extends BaseView {
        void showProfilingSurvey(ProfilingSurvey profilingSurvey);
        void getProfilingSurvey();
        void saveAnswerProfiling();
        void toSurveyList();
    }

    public interface SurveyListPresenter extends BasePresenter {
        void getProfilingSurvey();
        /**
         * refresh is a boxed Boolean, so null is a legal argument. An implementation that unboxes
         * it would throw NullPointerException.
         */
        void getSurveyList(Boolean refresh);
    }

    public interface SurveyListView extends BaseView {
        /**
         * Same signature as SurveyStartView.showNext and VoteListView.showNext.
         */
        void showNext(Fragment fragment, String tag);
        void showDialog(String msg);
        void showSurveyList(List<SopSurvey> list);
        /**
         * Receives a single ProfilingSurvey to add alongside the SopSurvey list shown by
         * showSurveyList.
         */
        void addProfilingSurvey(ProfilingSurvey profilingSurvey);
        void toProfilingSurvey();
        void showNoData();
        void showNetError();
        void toSurveyStart();
    }
}
