/*
 * Binds each SopSurvey to one row of the survey list: its title, its duration, its completion
 * reward points, and a type label, note and badge chosen by category. The category string selects
 * one of four display styles, and unknown categories fall to the plain survey style. Rows are
 * recycled by the adapter. Because of that, every branch sets the type text, the badge, the note
 * visibility and the duration visibility explicitly, so no row keeps a previous item's state.
 */
package com.lorlezo.mobile.wenwen.view.survey;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SopSurvey;

import java.util.List;

public class SurveyListAdapter extends BaseQuickAdapter<SopSurvey, BaseViewHolder> {

    /**
     * The layout id must contain every view id that convert writes to.
     */
    SurveyListAdapter(int layoutResId, List<SopSurvey> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SopSurvey sopSurvey) {

        helper.setText(R.id.tv_survey_title, sopSurvey.getTitle());

        //设置时长显示 0 或 负数 显示为可变分钟  否则显示固定分钟
        if (sopSurvey.getLoi() > 0) {
            helper.setText(R.id.tv_survey_duration, String.valueOf(sopSurvey.getLoi()));
            // In this library, setGone(id, true) shows the view and false removes it. The minutes
            // label therefore appears only beside a numeric length: loi 15 shows "15" with the
            // label, while loi 0 shows the variable-length text without it.
            helper.setGone(R.id.tv_survey_duration_label, true);
        } else {
            helper.setText(R.id.tv_survey_duration, R.string.label_unfixed_loi);
            helper.setGone(R.id.tv_survey_duration_label, false);
        }

        //设置积分显示
        helper.setText(R.id.tv_survey_points, String.valueOf(sopSurvey.getRewardPoint().getComplete()));

        //设置类型
        switch (sopSurvey.getCategory()) {
            // Profiling shows a fixed note string. ProfilingSurvey shares its label and badge but
            // takes the note from the survey's own description.
            case "Profiling":
                helper.setText(R.id.tv_survey_type, R.string.label_survey_profiling_type);
                helper.setText(R.id.tv_survey_note, R.string.label_survey_profiling_note);
                helper.setBackgroundRes(R.id.ly_survey_type, R.drawable.bg_label_independent_survey);
                helper.setVisible(R.id.tv_survey_note, true);
                helper.setGone(R.id.ly_survey_duration, true);
                break;
            case "ProfilingSurvey":
                helper.setText(R.id.tv_survey_type, R.string.label_survey_profiling_type);
                helper.setText(R.id.tv_survey_note, sopSurvey.getDescription());
                helper.setBackgroundRes(R.id.ly_survey_type, R.drawable.bg_label_independent_survey);
                helper.setVisible(R.id.tv_survey_note, true);
                helper.setGone(R.id.ly_survey_duration, true);
                break;
            // All three agreement categories share one label, note and badge, and they remove the
            // whole duration block.
            case "AgreementFulcrum":
            case "AgreementCint":
            case "user_agreement_ssi":
                helper.setText(R.id.tv_survey_type, R.string.label_survey_agree_type);
                helper.setText(R.id.tv_survey_note, R.string.label_survey_agree_note);
                helper.setBackgroundRes(R.id.ly_survey_type, R.drawable.bg_label_agree_survey);
                helper.setVisible(R.id.tv_survey_note, true);
                helper.setGone(R.id.ly_survey_duration, false);
                break;
            // Any other category, including "ssi", gets the plain style. The category must be
            // non-null, because a switch on a null String throws NullPointerException.
            default:
                helper.setText(R.id.tv_survey_type, R.string.label_survey_type);
                helper.setBackgroundRes(R.id.ly_survey_type, R.drawable.bg_label_survey);
                // setVisible(false) hides the note but keeps its space. setGone would remove it
                // from the layout instead.
                helper.setVisible(R.id.tv_survey_note, false);
                helper.setGone(R.id.ly_survey_duration, true);
                break;
        }
    }
}
