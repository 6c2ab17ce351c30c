/*
 * Shows the end screen of the profiling questionnaire. The end URL's path decides the outcome: the
 * "complete" path shows the real-time completion text, and the "quit" path sends the user back to
 * the survey list in MainActivity. Every non-blank URL, including quit and unmatched ones, then
 * calls updateUserPoint on the presenter.
 */
package com.lorlezo.mobile.wenwen.view.survey.endpage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.survey.SurveyEndFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * プロファイリング画面終了画面
 * <p>
 */
public class SurveyEndProfilingFragment extends SurveyEndFragment {

    private static final String TAG = SurveyEndProfilingFragment.class.getSimpleName();
    private TextView tvSurveyEndTitle;
    private TextView tvSurveyEndPoint;

    private String url;

    /**
     * The "survey_end_url" key must match the one read in initView.
     */
    public static SurveyEndProfilingFragment newInstance(String url) {
        SurveyEndProfilingFragment f = new SurveyEndProfilingFragment();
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
            // A blank URL returns before the point update at the end of initView.
            return;
        }

        // プロファイリング画面
        if (url.contains("/profile_questionnaire/endlink/complete")) { // 回答完了

            showComplete();
        } else if (url.contains("/profile_questionnaire/endlink/quit")) { // 回答をキャンセル

            // アンケートリスト画面表示
            toSurveyList();
        }
        // Runs after either branch and also for a URL that matches neither path. For quit it runs
        // after startActivity has been called.
        presenter.updateUserPoint();
    }

    public void showComplete() {
        // 完了画面
        tvSurveyEndPoint.setText(R.string.label_survey_end_note_realtime_complete);
    }

    /**
     * Builds the same intent as WebViewFragment.toSurveyList: a "target_fragment" extra of
     * "surveyList", CLEAR_TOP, and the right-slide animation.
     */
    public void toSurveyList() {
        Intent intent = new Intent(activity, MainActivity.class);
        // フラグメントの名前
        intent.putExtra("target_fragment", "surveyList");
        // 開くアクティビティ以外のアクティビティを全部消す
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
