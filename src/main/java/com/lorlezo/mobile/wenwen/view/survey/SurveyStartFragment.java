/*
 * Survey start screen, built from a SopSurvey passed in its arguments. It asks the presenter for
 * the survey's details and, when they arrive, fills in the title, points, realtime flag, duration
 * and precautions. The start button then begins the survey. For ssi surveys, the start URL arrives
 * with the details and opens directly in a WebViewFragment. For other categories, the id and
 * category are sent to the presenter in a URL request. A loading view shows until the details
 * arrive, and tapping the no-network panel repeats the detail request.
 */
package com.lorlezo.mobile.wenwen.view.survey;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.SurveyContract;
import com.lorlezo.mobile.wenwen.presenter.survey.SurveyStartPresenterImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SopSurvey;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SopSurveyDetail;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;

import java.util.HashMap;
import java.util.List;

public class SurveyStartFragment extends BaseFragment<SurveyStartPresenterImpl> implements SurveyContract.SurveyStartView {

    private SopSurvey sopSurvey;
    private Button btnStart;
    private LinearLayout loadingView, lySurveyStart, lySurveyNoNetWork, lySurveyNotFound;
    private RelativeLayout rlSurveyDuration;//时长
    private TextView tvSurveyTitle;//问卷标题
    private TextView tvSurveyPoint;//奖励积分
    private TextView tvSurveyIsRealTime;//是否时实返还
    private TextView tvSurveyDuration;//所需时长
    private TextView tvSurveyDurationUnit;//所需时长单位
    private TextView tvSurveyPrecautions;//注意事项
    /**
     * Set only in showSurveyDetail. It holds the start address that ssi surveys open directly.
     */
    private String ssiStartUrl;//ssi start url
    private String surveyTitle;

    /**
     * Passes the survey as a Serializable under "survey_item", the key initData reads back.
     * Keeping it in the arguments bundle lets it survive system re-creation of the fragment.
     */
    public static SurveyStartFragment newInstance(SopSurvey sopSurvey) {
        SurveyStartFragment fragment = new SurveyStartFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("survey_item", sopSurvey);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initView() {
        tvSurveyTitle = rootView.findViewById(R.id.tv_survey_title);
        tvSurveyPoint = rootView.findViewById(R.id.tv_survey_points);
        tvSurveyIsRealTime = rootView.findViewById(R.id.tv_survey_realtime);
        tvSurveyDuration = rootView.findViewById(R.id.tv_survey_duration);
        tvSurveyDurationUnit = rootView.findViewById(R.id.tv_survey_duration_unit_label);
        tvSurveyPrecautions = rootView.findViewById(R.id.tv_survey_precautions_content);

        btnStart = rootView.findViewById(R.id.btn_start);

        lySurveyStart = rootView.findViewById(R.id.ly_survey_start);
        lySurveyNoNetWork = rootView.findViewById(R.id.ly_survey_no_network);
        lySurveyNotFound = rootView.findViewById(R.id.ly_survey_not_found);

        rlSurveyDuration = rootView.findViewById(R.id.rl_survey_duration);

        loadingView = rootView.findViewById(R.id.ll_loading_view);
        // Starts visible. showSurveyDetail is the only method here that hides it.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getToolbarTitle() {
        // Writes "others" to the shared "toolbar_type" key. The end screen writes "close" to the
        // same key.
        Preference.put("toolbar_type", "others");
        return getString(R.string.label_survey_start_title);
    }

    @Override
    protected void otherViewClick(View v) {
        switch (v.getId()) {
            //开始回答
            case R.id.btn_start:
                // ssi surveys already have their start URL from the detail response, so no second
                // request is made.
                if (isSsiSurvey()) {
                    toWebView(ssiStartUrl);
                } else {
                    getSurveyUrl();
                }
                break;
            // Tapping the no-network panel repeats the detail request for the same survey.
            case R.id.ly_survey_no_network:
                getSurveyDetail();
                break;
        }
    }

    public boolean isSsiSurvey(){
        // The comparison is case-sensitive and constant-first, so a null category gives false
        // instead of throwing. However, sopSurvey itself must already be set.
        return "user_agreement_ssi".equals(sopSurvey.getCategory()) || "ssi".equals(sopSurvey.getCategory());
    }

    @Override
    protected void initData() {
        // A missing bundle or a missing survey both lead to the not-found panel, and no request is
        // sent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sopSurvey = (SopSurvey) bundle.getSerializable("survey_item");
            if (sopSurvey != null) {
                // The list title is kept here because toWebView uses it for the web view header,
                // not the title from the details.
                surveyTitle = sopSurvey.getTitle();
                getSurveyDetail();
            } else {
                showNotFound();
            }
        } else {
            showNotFound();
        }
    }

    @Override
    protected void initListener() {
        btnStart.setOnClickListener(this);
        lySurveyNoNetWork.setOnClickListener(this);
    }

    @Override
    protected SurveyStartPresenterImpl loadPresenter() {
        presenter = new SurveyStartPresenterImpl();
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_survey_start;
    }

    @Override
    public void getSurveyUrl() {
        HashMap<String, String> queryMap = new HashMap<>();
        // The URL request always sends both id and category, unlike the detail request, which
        // drops category for ssi surveys.
        queryMap.put("surveyId", Integer.toString(sopSurvey.getId()));
        queryMap.put("category", sopSurvey.getCategory());

        presenter.getSurveyUrl(queryMap);
    }

    @Override
    public void toWebView(String url) {
        // The fragment's class name serves as both the transaction tag and the back-stack name.
        showNext(WebViewFragment.newInstance(url, surveyTitle), WebViewFragment.class.getSimpleName());
    }

    @Override
    public void getSurveyDetail() {
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("surveyId", Integer.toString(sopSurvey.getId()));
        // ssi surveys are requested by id alone. For example, category "ssi" with id 42 sends
        // {surveyId=42}, while "Profiling" with id 42 also sends category.
        if (!isSsiSurvey()) {
            queryMap.put("category", sopSurvey.getCategory());
        }

        presenter.getSurveyDetail(queryMap);
    }

    /**
     * 展示问卷详情
     *
     * @param sopSurveyDetail survey-detail
     */
    @Override
    public void showSurveyDetail(SopSurveyDetail sopSurveyDetail) {
        loadingView.setVisibility(View.GONE);
        lySurveyStart.setVisibility(View.VISIBLE);

        tvSurveyTitle.setText(sopSurveyDetail.getTitle());
        tvSurveyPoint.setText(String.valueOf(sopSurveyDetail.getRewardPoint().getComplete()));
        if (sopSurveyDetail.isRealtime()) {
            tvSurveyIsRealTime.setText(R.string.label_survey_start_is_realtime_yes);
        } else {
            tvSurveyIsRealTime.setText(R.string.label_survey_start_is_realtime_no);
        }
        // A duration of 0 or less shows the variable-length text and hides the unit with
        // INVISIBLE, which keeps its space. A loi of 20 shows "20" with the unit.
        tvSurveyDuration.setText(sopSurveyDetail.getLoi() > 0 ? String.valueOf(sopSurveyDetail.getLoi()) : getString(R.string.label_unfixed_loi));
        tvSurveyDurationUnit.setVisibility(sopSurveyDetail.getLoi() > 0 ? View.VISIBLE : View.INVISIBLE);
        // The check is case-insensitive, so any category containing "agreement" hides the duration
        // row, e.g. "AgreementCint" or "user_agreement_ssi". This fragment never makes that row
        // visible again.
        if (sopSurvey.getCategory().toLowerCase().contains("agreement")) {
            rlSurveyDuration.setVisibility(View.GONE);
        }
        tvSurveyPrecautions.setText(getPrecautions(sopSurveyDetail.getPrecautions()));
        // Saved for the start button, which uses it only for ssi surveys.
        ssiStartUrl = sopSurveyDetail.getUrl();
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    private String getPrecautions(List<String> items) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            stringBuilder.append("※");
            stringBuilder.append(items.get(i));
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    @Override
    public void showNetError() {
        // Only one error panel is shown at a time. Each error method shows its own panel and hides
        // the other.
        lySurveyNoNetWork.setVisibility(View.VISIBLE);
        lySurveyNotFound.setVisibility(View.GONE);
    }

    @Override
    public void showNotFound() {
        lySurveyNoNetWork.setVisibility(View.GONE);
        lySurveyNotFound.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNext(Fragment nextFragment, String tagFragment) {
        // Replaces whatever is in fragment_container and records the change on the back stack
        // under the same tag, so pressing back returns here.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, nextFragment, tagFragment);
        transaction.addToBackStack(tagFragment);
        transaction.commit();
    }

    @Override
    public void backPage() {
        onDestroy();
        // The extra "target_fragment" = "surveyList" goes to MainActivity. CLEAR_TOP finishes any
        // activities above an existing MainActivity in the task.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("target_fragment", "surveyList");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Uses the slide-right animation for the switch back to MainActivity.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

}
