/*
 * Shows the end screen of a Fulcrum survey. It reads only the point parameter from the end URL,
 * with no answer status, and shows the label_survey_end_note_pre1 text, adding the Fulcrum note
 * only when point is exactly 0. This screen does not call the presenter's point update.
 */
package com.lorlezo.mobile.wenwen.view.survey.endpage;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.util.StringUtil;
import com.lorlezo.mobile.wenwen.view.survey.SurveyEndFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * フルクラムアンケート終了画面
 * <p>
 */
public class SurveyEndFulcrumFragment extends SurveyEndFragment {

    private static final String TAG = SurveyEndFulcrumFragment.class.getSimpleName();
    private TextView tvSurveyEndTitle;
    private TextView tvSurveyEndPoint;

    private String url;
    private String point;

    /**
     * The "survey_end_url" key must match the one read in initView.
     */
    public static SurveyEndFulcrumFragment newInstance(String url) {
        SurveyEndFulcrumFragment f = new SurveyEndFulcrumFragment();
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
            // Returning here means a blank URL never reaches showNote.
            return;
        }
        // アンケート終了URLのポイント数値を取得
        point = StringUtil.getValueByName(url, "point");
        // ポイント表示
        showNote();
    }

    /**
     * ポイント表示
     */
    public void showNote() {
        String note = "";
        // フルクラムアンケートにポイントが付与しないの場合
        if (StringUtils.isNotBlank(point) && Integer.parseInt(point) == 0) {
            note = getString(R.string.label_survey_end_note_fulcrum);
        }
        // ポイント表示
        String note2 = getString(R.string.label_survey_end_note_pre1) + note;
        tvSurveyEndPoint.setText(note2);
    }
}
