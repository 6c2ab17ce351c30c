/*
 * Shows the end screen of a CINT survey. It parses answer_status, survey_id and point from the end
 * URL with StringUtil.getValueByName and picks a message by status. Each message is the
 * label_survey_end_note_pre1 text, plus an extra note only when point is exactly 0. This screen
 * never calls the presenter's point update.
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
 * CINTアンケート終了画面
 * <p>
 */
public class SurveyEndCintFragment extends SurveyEndFragment {

    private static final String TAG = SurveyEndCintFragment.class.getSimpleName();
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
    public static SurveyEndCintFragment newInstance(String url) {
        SurveyEndCintFragment f = new SurveyEndCintFragment();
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
            // A blank URL returns before the toolbar is set, so the toolbar_type preference is
            // left unchanged.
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
        // Statuses are compared exactly and case-sensitively. Any other value falls to default and
        // leaves the text view as the layout defines it.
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
        // isNotBlank is checked first, so a blank point never reaches parseInt. For example, point
        // "0" gives pre1 plus the CINT note, while "5" or a missing point gives pre1 alone.
        if (StringUtils.isNotBlank(point) && Integer.parseInt(point) == 0) {
            note = getString(R.string.label_survey_end_note_cint);
        }
        // ポイント表示
        String note2 = getString(R.string.label_survey_end_note_pre1) + note;
        tvSurveyEndPoint.setText(note2);
    }

    /**
     * 割り当て満員画面
     */
    public void showQuotafull() {
        // For point "0" the text is pre1 plus pre4; any other parsed value shows pre1 alone.
        String note3 = "";
        // CINTアンケートにポイントが付与しないの場合
        if (StringUtils.isNotBlank(point) && Integer.parseInt(point) == 0) {
            // 割り当て不足で、アンケートはまだ継続可能だが、残念ながらお断りということになります。
            note3 = getString(R.string.label_survey_end_note_pre4);
        }
        // ポイント表示
        String note2 = getString(R.string.label_survey_end_note_pre1) + note3;
        tvSurveyEndPoint.setText(note2);
    }

    /**
     * スクリーンアウト画面
     */
    public void showScreenout() {
        // Same rule as showQuotafull, with pre3: point "0" gives pre1 plus pre3, otherwise only
        // pre1 is shown.
        String note3 = "";
        // CINTアンケートにポイントが付与しないの場合
        if (StringUtils.isNotBlank(point) && Integer.parseInt(point) == 0) {
            // ご回答者様には対象外とさせていただきました。
            note3 = getString(R.string.label_survey_end_note_pre3);
        }
        // ポイント表示
        String note2 = getString(R.string.label_survey_end_note_pre1) + note3;
        tvSurveyEndPoint.setText(note2);
    }
}
