/*
 * Shows the end screen after an SSI agreement survey. A blank end URL shows the no-response
 * message. Any other URL fills the title view and the body with fixed agreement texts and calls
 * updateUserPoint on the presenter.
 */
package com.lorlezo.mobile.wenwen.view.survey.endpage;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.view.survey.SurveyEndFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * SSI同意アンケート終了画面
 * <p>
 */
public class SurveyEndSsiAgreementFragment extends SurveyEndFragment {

    private TextView tvSurveyEndPoint;

    /**
     * The "survey_end_url" key must match the one read in initView.
     */
    public static SurveyEndSsiAgreementFragment newInstance(String url) {
        SurveyEndSsiAgreementFragment f = new SurveyEndSsiAgreementFragment();
        Bundle b = new Bundle();
        b.putString("survey_end_url", url);
        f.setArguments(b);
        return f;
    }

    @Override
    protected void initView() {
        // tvSurveyEndTitle is not declared in this class, so this assigns the field inherited from
        // SurveyEndFragment.
        tvSurveyEndTitle = rootView.findViewById(R.id.tv_survey_end_title);
        tvSurveyEndPoint = rootView.findViewById(R.id.tv_survey_end_point);
        // 設定
        String surveyEndUrl = getArguments().getString("survey_end_url");
        // アンケート回答終了URLが空白の場合
        if (StringUtils.isBlank(surveyEndUrl)) {
            // 画面表現処理
            tvSurveyEndPoint.setText(R.string.label_no_response_body);
            // Returning here skips showComplete, so a blank URL gets no title text and no point
            // update.
            return;
        }

        // SSI同意アンケートが完了
        showComplete();
    }

    public void showComplete() {
        // 同意内容
        String title = getString(R.string.label_ssi_agreement_survey_end_note1);
        tvSurveyEndTitle.setText(title);

        // The three agreement notes are shown as separate lines, joined by newline characters.
        String note = getString(R.string.label_ssi_agreement_survey_end_note2)
                + "\n" + getString(R.string.label_ssi_agreement_survey_end_note3)
                + "\n" + getString(R.string.label_ssi_agreement_survey_end_note4);
        tvSurveyEndPoint.setText(note);

        // ポイント更新
        presenter.updateUserPoint();
    }
}
