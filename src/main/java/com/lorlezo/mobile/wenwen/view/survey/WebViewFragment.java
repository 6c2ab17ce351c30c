/*
 * Hosts a WebView that loads the survey start URL given in its arguments, then watches each link
 * the page follows. newInstance stores the URL and the title in a Bundle, and initView reads them,
 * sets up the WebView and loads the URL. When a followed URL contains a known end-page path, the
 * fragment replaces itself with the matching end-page fragment and passes that URL on.
 * surveyStartUrl is shared state: it starts as the start URL and is overwritten by each non-blank
 * followed URL before the routing checks run. Closing the screen asks for confirmation, then
 * returns to the survey list in MainActivity.
 */
package com.lorlezo.mobile.wenwen.view.survey;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.application.WenWenApplication;
import com.lorlezo.mobile.wenwen.presenter.BasePresenter;
import com.lorlezo.mobile.wenwen.util.LogUtil;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.survey.endpage.SurveyEndCintAgreementFragment;
import com.lorlezo.mobile.wenwen.view.survey.endpage.SurveyEndCintFragment;
import com.lorlezo.mobile.wenwen.view.survey.endpage.SurveyEndForSurveyFragment;
import com.lorlezo.mobile.wenwen.view.survey.endpage.SurveyEndFulcrumFragment;
import com.lorlezo.mobile.wenwen.view.survey.endpage.SurveyEndProfilingFragment;
import com.lorlezo.mobile.wenwen.view.survey.endpage.SurveyEndSsiAgreementFragment;
import com.lorlezo.mobile.wenwen.view.survey.endpage.SurveyEndSsiFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * Silences the lint warning for the setJavaScriptEnabled(true) call in initView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends BaseFragment {

    private static final String TAG = WebViewFragment.class.getSimpleName();

    /**
     * Set only when the start URL is non-blank, and destroyed at the start of the next initView
     * call.
     */
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Holds the start URL first and then the latest followed URL, so each toSurveyEnd method hands
     * the URL that was just matched to its end-page fragment.
     */
    private String surveyStartUrl;
    private String surveyTitle;

    /**
     * The keys "survey_start_url" and "survey_title" must match the ones read in initView; a null
     * title makes initView skip the toolbar setup.
     */
    public static WebViewFragment newInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("survey_start_url", url);
        bundle.putString("survey_title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void initView() {
        // 既存のWebViewを破棄
        if (webView != null) {
            // Releases any WebView from an earlier initView call before the field can be
            // reassigned below.
            webView.destroy();
        }
        // 設定
        Bundle bundle = getArguments();
        // Without arguments the layout is shown with no toolbar setup and no page.
        if (bundle == null) return;
        surveyStartUrl = bundle.getString("survey_start_url");
        surveyTitle = bundle.getString("survey_title");
        // getToolbarTitle also writes "close" to the toolbar_type preference, so that preference
        // changes only when a title was supplied.
        if (surveyTitle != null) {
            // ヘッダーセット
            initToolbar(getToolbarTitle());
        }
        // アンケート開始URLが空白の場合は何もしない
        if (!StringUtils.isNotBlank(surveyStartUrl)) return;
        // webview初期化
        webView = rootView.findViewById(R.id.webView);
        // Both views are looked up only after the blank check, so with a blank URL neither is
        // assigned here.
        progressBar = rootView.findViewById(R.id.progressBar_webview);
        // 各種属性を取得するの設定クラス
        WebSettings webSettings = webView.getSettings();
        // アプリからのJavaScriptの実行を許可
        webSettings.setJavaScriptEnabled(true);
        // コンテンツが画面幅に合うように調節
        webSettings.setUseWideViewPort(true);
        // Wide viewport together with overview mode zooms the page out so its full width fits the
        // screen.
        webSettings.setLoadWithOverviewMode(true);

        // The client reads the fragment's surveyStartUrl and progressBar fields directly, so both
        // must be assigned before any page loads.
        webView.setWebViewClient(new WebViewClient() {

            // SSLエラーが発生した時に呼ばれます
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The error is only logged. Handling is left to the superclass call below.
                LogUtil.d(TAG, "onReceivedSslError: " + error);
                // キャンセル（ページロードを中止）
                super.onReceivedSslError(view, handler, error);
            }

            // リンクがクリックされた時に呼ばれます
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This logs the value held before the reassignment below, that is, the previously
                // loaded URL and not the one being followed.
                LogUtil.d(TAG, "shouldOverrideUrlLoading: " + surveyStartUrl);
                // A blank URL skips both the reassignment and the routing. Checks run in order and
                // the first match wins. Each path starts with a slash, so
                // "/project_survey/endpage" does not match "/cint_project_survey/endpage" or
                // "/fulcrum_project_survey/endpage". For example,
                // ".../cint_project_survey/endpage?point=0" reaches toSurveyEndCint. A URL that
                // matches no path only updates surveyStartUrl.
                if (StringUtils.isNotBlank(url)) {
                    // アンケートURL
                    surveyStartUrl = url;

                    // 遷移
                    if (url.contains("/ssi_project_survey/complete")) {

                        // SSIアンケート回答終了画面遷移
                        toSurveyEndSsi();
                    } else if (url.contains("/ssi_partner/complete") || url.contains("/ssi_partner/prescreeningComplete")) {

                        // SSI同意アンケート終了画面遷移
                        toSurveyEndSsiAgreement();
                    } else if (url.contains("/project_survey/endpage")) {

                        // アンケート画面（forsurvey）終了画面遷移
                        toSurveyEndForSurvey();
                    } else if (url.contains("/profile_questionnaire/endlink/complete")
                            || url.contains("/profile_questionnaire/endlink/quit")) {

                        // プロファイリング画面終了画面
                        toSurveyEndProfiling();
                    } else if (url.contains("/fulcrum_project_survey/endpage")) {

                        // フルクラムアンケート終了画面
                        toSurveyEndFulcrum();
                    } else if (url.contains("/cint_project_survey/endpage")) {

                        // CINTアンケート終了画面
                        toSurveyEndCint();
                    } else if (url.contains("/cint_project_survey/agreement_complete")) {

                        // CINT同意アンケート終了画面
                        toSurveyEndCintAgreement();
                    }
                }
                // Returning false leaves the loading of the URL to the WebView in every case,
                // including when an end-page transition has just been started.
                return false;
            }

            //ページ読み込み開始
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // progressBar is assigned before this client is set, so it is non-null whenever a
                // page starts.
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            //ページ読み込み終了
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner shown in onPageStarted once the page has loaded.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        // 画面をダブルクリックまたはズームボタンが押されたらズーム
        webSettings.setBuiltInZoomControls(true);
        // ズームコントロールを表示させない
        webSettings.setDisplayZoomControls(false);
        // Built-in zoom with the display controls turned off allows pinch and double-tap zoom
        // without on-screen zoom buttons.
        webSettings.setSupportZoom(true);
        // A plain WebChromeClient is set with no overrides.
        webView.setWebChromeClient(new WebChromeClient());
        // This point is reached only with a non-blank start URL.
        LogUtil.d(TAG, "initView: " + surveyStartUrl);
        // アンケートURL表示
        webView.loadUrl(surveyStartUrl);
    }

    /**
     * Each toSurveyEnd method passes the current surveyStartUrl, which shouldOverrideUrlLoading
     * has just set to the matched end-page URL.
     */
    private void toSurveyEndSsiAgreement() {
        showNext(SurveyEndSsiAgreementFragment.newInstance(surveyStartUrl), SurveyEndSsiAgreementFragment.class.getSimpleName());
    }

    private void toSurveyEndSsi() {
        showNext(SurveyEndSsiFragment.newInstance(surveyStartUrl), SurveyEndSsiFragment.class.getSimpleName());
    }

    /**
     * Falls back to the label_survey_answer string when surveyTitle is null. initView calls this
     * only with a non-null title.
     */
    @Override
    protected String getToolbarTitle() {
        Preference.put("toolbar_type", "close");
        return surveyTitle != null ? surveyTitle : getString(R.string.label_survey_answer);
    }

    @Override
    protected void otherViewClick(View v) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    public void toSurveyEndCintAgreement() {
        showNext(SurveyEndCintAgreementFragment.newInstance(surveyStartUrl), SurveyEndCintAgreementFragment.class.getSimpleName());
    }

    public void toSurveyEndCint() {
        showNext(SurveyEndCintFragment.newInstance(surveyStartUrl), SurveyEndCintFragment.class.getSimpleName());
    }

    public void toSurveyEndForSurvey() {
        showNext(SurveyEndForSurveyFragment.newInstance(surveyStartUrl), SurveyEndForSurveyFragment.class.getSimpleName());
    }

    public void toSurveyEndFulcrum() {
        showNext(SurveyEndFulcrumFragment.newInstance(surveyStartUrl), SurveyEndFulcrumFragment.class.getSimpleName());
    }

    public void toSurveyEndProfiling() {
        showNext(SurveyEndProfilingFragment.newInstance(surveyStartUrl), SurveyEndProfilingFragment.class.getSimpleName());
    }

    /**
     * Replaces the content of fragment_container and pushes the transaction on the back stack
     * under the same tag, so Back returns to this WebView fragment.
     */
    public void showNext(Fragment fragment, String tag) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    /**
     * This fragment has no presenter.
     */
    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, the activities above an existing MainActivity in the task are
     * finished. The "target_fragment" extra carries "surveyList". The slide animation is applied
     * right after startActivity.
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

    // 画面離れる場合
    @Override
    public void closePage() {
        // Asks for confirmation before leaving. The positive button goes to the survey list, and
        // the negative button has a null listener, so it only dismisses the dialog and the survey
        // stays open.
        new android.support.v7.app.AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.label_dialog_title_tips))
                .setMessage(getString(R.string.label_popup_survey_title))
                .setPositiveButton(getString(R.string.label_popup_survey_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toSurveyList();
                    }
                }).setNegativeButton(getString(R.string.label_popup_survey_continue), null)
                .show();
    }
}
