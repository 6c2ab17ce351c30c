/*
 * Shows the end screen of an in-app survey. It parses answer_status, survey_id and point from the
 * end URL and picks a message by status, as the CINT screen does. The branch here depends on point
 * being greater than zero. A positive point shows the earned amount and calls updateUserPoint on
 * the presenter. A zero, negative or blank point shows only fixed text: the forsurvey note on
 * completion, or the reason text on screenout and quotafull. Each display method calls the update
 * at most once.
 */
package com.lorlezo.mobile.wenwen.view.survey.endpage;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.StringUtil;
import com.lorlezo.mobile.wenwen.view.survey.SurveyEndFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * アンケート画面（forsurvey）終了画面
 * <p>
 */
public class SurveyEndForSurveyFragment extends SurveyEndFragment {

    private static final String TAG = SurveyEndForSurveyFragment.class.getSimpleName();
    private TextView tvSurveyEndTitle;
    private TextView tvSurveyEndPoint;

    private String answerStatus;
    private String surveyId;
    private String url;
    private String point;
    private String title;

    /**
     * The "survey_end_url" key must match the one read in initView.
     */
    public static SurveyEndForSurveyFragment newInstance(String url) {
        SurveyEndForSurveyFragment f = new SurveyEndForSurveyFragment();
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
            // A blank URL returns before any parsing, the toolbar setup or a point update.
            return;
        }

        // アンケート終了URLの回答ステータスを取得
        answerStatus = StringUtil.getValueByName(url, "answer_status");
        // アンケートIDを取得
        surveyId = StringUtil.getValueByName(url, "survey_id");
        // ヘッダーセット
        initToolbar(getToolbarTitle());
        // ポイント数値
        point = StringUtil.getValueByName(url, "point");
        // Statuses are compared exactly. Any other value falls to default, so no text is set and
        // no point update happens.
        switch (answerStatus) {
            case "complete": // 完了
                // 完了画面
                showComplete();
                break;
            case "screenout": // スクリーンアウト
                // スクリーンアウト画面
                showScreenout();
                break;
            case "quotafull": // 割り当て満員
                // 割り当て満員
                showQuotafull();
                break;
            default:
                break;
        }
    }

    /**
     * ヘッダーセット
     */
    @Override
    protected String getToolbarTitle() {
        // Writes "close" to the toolbar_type preference as a side effect and keeps the title in
        // the title field.
        Preference.put("toolbar_type", "close");
        title = getString(R.string.label_survey_end_title);
        return title;
    }

    /**
     * 完了画面
     */
    public void showComplete() {
        String note = "";
        // For example, point "30" gives pre1 + end1 + "30" + label_point + end, plus one
        // updateUserPoint call. For "0", "-5" or a blank point the text is pre1 + forsurvey note +
        // end, with no update.
        if (StringUtils.isNotBlank(point) && Integer.parseInt(point) > 0) {
            note = getString(R.string.label_survey_end_note_end1) + point
                    + getString(R.string.label_point);
            // ポイント更新
            presenter.updateUserPoint();
        } else {
            note = getString(R.string.label_survey_end_note_forsurvey);
        }
        // ポイント表示
        String note2 = getString(R.string.label_survey_end_note_pre1) + note
                + getString(R.string.label_survey_end_note_end);
        tvSurveyEndPoint.setText(note2);
    }

    /**
     * 割り当て満員画面
     */
    public void showQuotafull() {
        String note3 = "";
        // For example, point "15" gives pre1 + pre4 + end2 + "15" + label_point + end, and the
        // point update runs. A zero or blank point leaves pre1 + pre4 only.
        if (StringUtils.isNotBlank(point) && Integer.parseInt(point) > 0) {
            note3 = getString(R.string.label_survey_end_note_end2) +
                    point + getString(R.string.label_point) + getString(R.string.label_survey_end_note_end);
            // ポイント更新
            presenter.updateUserPoint();
        }
        // ポイント表示
        String note2 = getString(R.string.label_survey_end_note_pre1)
                + getString(R.string.label_survey_end_note_pre4) + note3;
        tvSurveyEndPoint.setText(note2);
    }

    /**
     * スクリーンアウト画面
     */
    public void showScreenout() {
        String note3 = "";
        // This mirrors showQuotafull with the pre3 reason text. Point "15" gives pre1 + pre3 +
        // end2 + "15" + label_point + end and runs the update.
        if (StringUtils.isNotBlank(point) && Integer.parseInt(point) > 0) {
            note3 = getString(R.string.label_survey_end_note_end2) +
                    point + getString(R.string.label_point) + getString(R.string.label_survey_end_note_end);
            // ポイント更新
            presenter.updateUserPoint();
        }
        // ポイント表示
        String note2 = getString(R.string.label_survey_end_note_pre1)
                + getString(R.string.label_survey_end_note_pre3) + note3;
        tvSurveyEndPoint.setText(note2);
    }
}
