/*
 * Launcher screen whose initData stores a device identifier in preferences and then asks the
 * presenter which screen comes next. The presenter answers through toSurveyList,
 * toLoginByVerification or showDialog. Both navigation methods finish this activity, so back from
 * the next screen does not return here.
 */
package com.lorlezo.mobile.wenwen.view;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.SplashContract;
import com.lorlezo.mobile.wenwen.presenter.SplashPresenterImpl;
import com.lorlezo.mobile.wenwen.util.DeviceUniqueID;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.login.LoginByVerificationActivity;

/**
 * 启动页面：保存设备ID，然后由 Presenter 决定进入问卷列表还是验证码登录页面。
 */
public class SplashActivity extends BaseActivity<SplashPresenterImpl> implements SplashContract.SplashView {

    @Override
    protected SplashPresenterImpl loadPresenter() {
        // Assigns the field as well as returning it, so presenter is set even before the caller
        // stores the result.
        return presenter = new SplashPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // The identifier is stored before toNext, so it is already in preferences when the
        // presenter is asked.
        generateUniqueID();
        presenter.toNext();
    }

    @Override
    protected void otherViewClick(View v) {
    }

    @Override
    public void generateUniqueID() {
        Preference.put("device_unique_id", new DeviceUniqueID(this).getUniqueId());
    }

    @Override
    public void toSurveyList() {
        // No target_fragment extra is given, so MainActivity opens on the survey list tab.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void toLoginByVerification() {
        startActivity(new Intent(this, LoginByVerificationActivity.class));
        finish();
    }

    @Override
    public void showDialog(String msg) {
        // The confirm button has a null listener, so it only dismisses the dialog and the activity
        // stays open.
        new AlertDialog.Builder(this)
                .setTitle(R.string.label_dialog_title_tips)
                .setMessage(msg)
                .setPositiveButton(R.string.label_dialog_confirm, null)
                .show();
    }
}
