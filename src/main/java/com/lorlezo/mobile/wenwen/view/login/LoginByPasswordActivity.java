/*
 * Runs the password login screen. It binds the account and password fields and pre-fills the
 * account saved in preferences. On a login tap it greys out the button, shows loading, records the
 * login type and passes the raw field text to the presenter. The remaining view methods open the
 * main screen, the reset-password screen or the verification-code login screen, and enableLoginBtn
 * restores the button and hides loading.
 */
package com.lorlezo.mobile.wenwen.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.LoginContract;
import com.lorlezo.mobile.wenwen.presenter.login.LoginByPasswordPresenterImpl;
import com.lorlezo.mobile.wenwen.util.Constant;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseActivity;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.widget.IconFontTextView;

import org.apache.commons.lang3.StringUtils;

/**
 * LoginByPasswordActivity
 */
public class LoginByPasswordActivity extends BaseActivity<LoginByPasswordPresenterImpl>
        implements LoginContract.LoginByPasswordView{

    /**
     * 调试标记
     */
    private final String TAG = LoginByPasswordActivity.class.getSimpleName();

    /**
     * 绑定View
     */
    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;
    private TextView tvLinkResetPassword;
    private IconFontTextView iconBack;

    @Override
    protected LoginByPasswordPresenterImpl loadPresenter() {
        // Keeps the presenter in the inherited field, which initView uses to attach this view.
        return presenter = new LoginByPasswordPresenterImpl();
    }

    /**
     * Activity初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each control registers this activity as its click listener, and otherViewClick tells the
     * controls apart by view id.
     */
    @Override
    protected void initListener() {
        /**
         * 登录
         */
        btnLogin.setOnClickListener(this);
        /**
         * 忘记密码
         */
        tvLinkResetPassword.setOnClickListener(this);
        /**
         * Toolbar 后退
         */
        iconBack.setOnClickListener(this);
    }

    @Override
    public void initView() {
        /**
         * 绑定控件
         */
        etAccount = findViewById(R.id.et_login_account);
        etPassword = findViewById(R.id.et_login_password);
        btnLogin = findViewById(R.id.btn_login);
        tvLinkResetPassword = findViewById(R.id.tv_link_reset_password);
        iconBack = findViewById(R.id.icon_back);
        /**
         * 绑定Presenter
         */
        presenter.attachView(this);



        /**
         * 初始化账号
         */
        String storeAccount = Preference.getString("user_account", "");
        // isNotBlank skips null, empty and whitespace-only values, leaving the field empty.
        if (StringUtils.isNotBlank(storeAccount)) {
            etAccount.setText(storeAccount);
        }
    }

    @Override
    protected void otherViewClick(View v) {
        int id = v.getId();
        switch (id) {
            /**
             * 登录密码登录
             */
            case R.id.btn_login:
                // Disabling before the request stops repeated taps from sending a second login
                // while one is pending.
                disableLoginBtn();
                login();
                break;
            /**
             * 忘记密码
             */
            case R.id.tv_link_reset_password:
                toResetPassword();
                break;
            /**
             * Toolbar 后退
             */
            case R.id.icon_back:
                // The toolbar back icon opens the verification login screen instead of just
                // finishing this one.
                toLoginByVerification();
                break;
            default:
                break;
        }
    }

    /**
     * 暂停登录按钮功能
     */
    public void disableLoginBtn() {
        btnLogin.setEnabled(false);
        btnLogin.setBackgroundResource(R.drawable.bg_button_unavailable);
        /**
         * 显示加载界面
         */
        showLoading();
    }

    /**
     * 激活登录按钮功能
     */
    public void enableLoginBtn() {
        btnLogin.setEnabled(true);
        btnLogin.setBackgroundResource(R.drawable.bg_button);
        /**
         * 隐藏加载界面
         */
        hideLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_by_password;
    }

    @Override
    protected void initData() {
        /**
         * do nothing
         */
    }

    @Override
    public void pre(View v) {
        /**
         * 后退到手机验证登录页面
         */
        toLoginByVerification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void login() {
        // Stores the ACCOUNT login type before the request. The field text is passed unchanged, so
        // empty strings reach the presenter.
        Preference.put("LOGIN_TYPE", Constant.LOGIN_TYPE_VALUE.ACCOUNT);
        presenter.login(etAccount.getText().toString(), etPassword.getText().toString());
    }

    @Override
    public void toSurveyList() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK clears the whole task, so back from the main screen does not
        // return to a login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void toResetPassword() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        // With CLEAR_TOP, an existing ResetPasswordActivity in the task has the activities above
        // it finished; the left push animation marks a forward move.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void toLoginByVerification() {
        Intent intent = new Intent(this, LoginByVerificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The right push animation marks this as a move back.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
