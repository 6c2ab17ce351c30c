/*
 * Screen shown when a survey ends. It supplies its layout, creates its own SurveyEndPresenterImpl
 * and builds a toolbar title, and leaves its view, data, listener and click hooks empty. Building
 * the title also writes the toolbar type to Preference, so each title request has that side
 * effect.
 */
package com.lorlezo.mobile.wenwen.view.survey;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.SurveyContract;
import com.lorlezo.mobile.wenwen.presenter.survey.SurveyEndPresenterImpl;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;

public class SurveyEndFragment extends BaseFragment<SurveyEndPresenterImpl> implements SurveyContract.SurveyEndView {

    private static final String TAG = SurveyEndFragment.class.getSimpleName();

    private ImageView imgSurveyEnd;
    protected TextView tvSurveyEndTitle;
    protected TextView tvSurveyEndPoint;

    private String answerStatus;
    private String point;
    private String title;
    private String url;
    private String surveyId;


    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected String getToolbarTitle() {
        // Each title request overwrites the shared "toolbar_type" key with "close".
        // SurveyStartFragment writes "others" to the same key, so the key holds whatever the most
        // recent screen asked for.
        Preference.put("toolbar_type", "close");
        // The title is kept in the title field as well as returned.
        title = getString(R.string.label_survey_end_title);
        return title;
    }

    @Override
    protected void otherViewClick(View v) {

    }

    @Override
    protected SurveyEndPresenterImpl loadPresenter() {
        // Each call makes a new presenter and stores it in the inherited presenter field before
        // returning it.
        presenter = new SurveyEndPresenterImpl();
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_survey_end;
    }
}
