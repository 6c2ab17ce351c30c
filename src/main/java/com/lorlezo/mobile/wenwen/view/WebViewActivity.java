/*
 * Shows one web page whose address and title come from intent extras, under a toolbar that offers
 * only a back button. It has no presenter. Clicks on the back button go through the base class's
 * click handling to otherViewClick.
 */
package com.lorlezo.mobile.wenwen.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.presenter.BasePresenter;

/**
 * 网页页面（如服务条款）：Intent 的 "webview_url" 是网址，"webview_title" 是标题。
 */
public class WebViewActivity extends BaseActivity<BasePresenter> {

    private View iconBack;
    private WebView webView;

    @Override
    protected BasePresenter loadPresenter() {
        // 本页面没有 Presenter
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        // The shared toolbar layout has back, close and save views; close and save are hidden so
        // that back is the only action.
        iconBack = findViewById(R.id.icon_back);
        findViewById(R.id.icon_close).setVisibility(View.GONE);
        findViewById(R.id.btn_toolbar_save).setVisibility(View.GONE);
        tvTitle.setText(getIntent().getStringExtra("webview_title"));
        // The title is shown by toolbar_title, and the action bar's own title is switched off so
        // it is not drawn a second time.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        webView = findViewById(R.id.webView);
        // 链接在本页面中打开
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initListener() {
        iconBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Runs after initView has installed the WebViewClient, so the first page and the links
        // followed from it both open in this view.
        webView.loadUrl(getIntent().getStringExtra("webview_url"));
    }

    @Override
    protected void otherViewClick(View v) {
        if (v.getId() == R.id.icon_back) {
            pre(v);
        }
    }
}
