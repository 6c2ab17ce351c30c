/*
 * Shows the closing note of a survey: newInstance stores the end URL in the fragment arguments
 * under "survey_end_url", and initView reads it back from there, showing a no-response label when
 * the URL is blank and the completion note otherwise.
 */
package com.lorlezo.mobile.wenwen.view.survey.endpage;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.view.survey.SurveyEndFragment;

import org.apache.commons.lang3.StringUtils;

public class SurveyEndSsiFragment extends SurveyEndFragment {
    private TextView tvSurveyEndPoint;

    public static SurveyEndSsiFragment newInstance(String endUrl) {
        SurveyEndSsiFragment surveyEndSsiFragment = new SurveyEndSsiFragment();
        Bundle bundle = new Bundle();
        bundle.putString("survey_end_url", endUrl);
        surveyEndSsiFragment.setArguments(bundle);

        return surveyEndSsiFragment;
    }

    @Override
    protected void initView() {
        tvSurveyEndPoint = rootView.findViewById(R.id.tv_survey_end_point);

        // StringUtils.isBlank treats null, empty and whitespace-only values alike, so a missing
        // argument also takes the no-response branch.
        String endUrl = getArguments().getString("survey_end_url");
        if (StringUtils.isBlank(endUrl)) {
            tvSurveyEndPoint.setText(R.string.label_no_response_body);
        } else {
            showComplete();
        }
    }

    public void showComplete() {
        tvSurveyEndPoint.setText(R.string.label_ssi_research_survey_end_note_ssi2);
    }
}
