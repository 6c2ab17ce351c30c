/*
 * Base for the app's screens: onCreate sets the layout, then gets and attaches the presenter, then
 * calls initView, initListener and initData in that order. Clicks end in otherViewClick, and the
 * back key goes through pre, which subclasses may override. One lazily built dialog backs
 * showLoading and hideLoading, and onDestroy dismisses it and detaches the presenter.
 */
package com.lorlezo.mobile.wenwen.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.lorlezo.mobile.wenwen.presenter.BasePresenter;
import com.lorlezo.mobile.wenwen.view.login.LoginByVerificationActivity;

/**
 * Activity 基类：加载布局和 Presenter，然后依次调用 initView、initListener、initData。
 * 点击事件交给 otherViewClick；后退键交给 pre。
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity
        implements View.OnClickListener, BaseView {

    /**
     * Null on screens whose loadPresenter returns null, so check it before use.
     */
    protected P presenter;

    /**
     * 加载中的对话框，第一次 showLoading 时创建
     */
    private AlertDialog loadingDialog;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Attached before initView runs, so the init methods can already call the presenter.
        presenter = loadPresenter();
        // 没有 Presenter 的页面返回 null
        if (presenter != null) {
            presenter.attachView(this);
        }
        initView();
        initListener();
        initData();
    }

    protected abstract P loadPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void otherViewClick(View v);

    @Override
    public void onClick(View v) {
        otherViewClick(v);
    }

    /**
     * 后退处理，默认关闭本页面
     */
    public void pre(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        pre(null);
    }

    /**
     * 显示加载界面
     */
    public void showLoading() {
        if (loadingDialog == null) {
            // Not cancelable, so neither the back key nor an outside tap closes it; only
            // hideLoading does.
            loadingDialog = new AlertDialog.Builder(this)
                    .setView(new ProgressBar(this))
                    .setCancelable(false)
                    .create();
        }
        loadingDialog.show();
    }

    /**
     * 隐藏加载界面
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void toLoginView() {
        Intent intent = new Intent(this, LoginByVerificationActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the whole back stack, so pressing back on the
        // login screen leaves the app instead of coming back here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog is not still showing when its window goes away.
        hideLoading();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
