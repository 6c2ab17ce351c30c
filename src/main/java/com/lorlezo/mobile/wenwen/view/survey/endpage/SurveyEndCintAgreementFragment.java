/*
 * Shows the end screen after a CINT agreement survey. The end URL is used only to check that it is
 * non-blank. If it is non-blank, a fixed completion note is shown and updateUserPoint is called on
 * the presenter. If it is blank, a no-response message is shown instead.
 */
package com.lorlezo.mobile.wenwen.view.survey.endpage;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.view.survey.SurveyEndFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * CINT同意アンケート終了画面
 * <p>
 */
public class SurveyEndCintAgreementFragment extends SurveyEndFragment {

    private static final String TAG = SurveyEndCintAgreementFragment.class.getSimpleName();
    private TextView tvSurveyEndTitle;
    private TextView tvSurveyEndPoint;

    private String answerStatus;
    private String surveyId;
    private String url;
    private String point;

    /**
     * The "survey_end_url" key must match the one read in initView.
     */
    public static SurveyEndCintAgreementFragment newInstance(String url) {
        SurveyEndCintAgreementFragment f = new SurveyEndCintAgreementFragment();
        Bundle b = new Bundle();
        b.putString("survey_end_url", url);
        f.setArguments(b);
        return f;
    }

    @Override
    protected void initView() {
        tvSurveyEndPoint = rootView.findViewById(R.id.tv_survey_end_point);
        // 設定
        url = getArguments().getString("survey_end_url");
        // アンケート回答終了URLが空白の場合
        if (StringUtils.isBlank(url)) {
            // 画面表現処理
            tvSurveyEndPoint.setText(R.string.label_no_response_body);
            // Returning here skips showComplete, so a blank URL triggers no point update.
            return;
        }

        // アンケート終了
        showComplete();
    }

    /**
     * 完了画面
     */
    public void showComplete() {
        // リアルタイム即時付与
        String note = getString(R.string.label_survey_end_note_end1) + "10"
                + getString(R.string.label_point) + getString(R.string.label_survey_end_note_end)
                + getString(R.string.label_survey_end_note_realtime_complete);
        // The amount in the note is the literal "10", not a value parsed from the URL.
        tvSurveyEndPoint.setText(note);
        // ポイント更新
        presenter.updateUserPoint();
    }
}
