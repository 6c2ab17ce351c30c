/*
 * Runs the phone login screen with a verification code. It also offers guest login by device id
 * and links to password login and the terms page. The code request, the code login and the guest
 * login each require the terms checkbox to be checked and are otherwise refused with a toast. Each
 * request builds a HashMap of parameters, with country code "86" and referral values read from
 * preferences, and passes it to the presenter. A 59-second countdown locks the resend button;
 * restart starts it, onCancel stops it, and onDestroy cancels it.
 */
package com.lorlezo.mobile.wenwen.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.LoginContract;
import com.lorlezo.mobile.wenwen.presenter.login.LoginByVerificationPresenterImpl;
import com.lorlezo.mobile.wenwen.util.Constant;
import com.lorlezo.mobile.wenwen.util.DeviceUniqueID;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.StringUtil;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.BaseActivity;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.WebViewActivity;

import java.util.HashMap;

/**
 * LoginByVerificationActivity
 */
public class LoginByVerificationActivity extends BaseActivity<LoginByVerificationPresenterImpl>
        implements LoginContract.LoginByVerificationView{

    /**
     * 调试标记
     */
    private final String TAG = LoginByVerificationActivity.class.getSimpleName();

    /**
     * 绑定View
     */
    private EditText etMobile;
    private EditText etVerification;
    private Button btnLogin;
    private Button btnGetVerification;
    private TextView tvLinkAccount;
    private TextView tvLinkDevice;
    private TextView tvTermsOfUse;
    private CheckBox cbAgree;

    /**
     * Guards against repeat guest taps: disableLoginByGuest sets it false and enableLoginByGuest
     * sets it true.
     */
    private Boolean isEnableLoginByGuest = true;

    @Override
    protected LoginByVerificationPresenterImpl loadPresenter() {
        return presenter = new LoginByVerificationPresenterImpl();
    }

    /**
     * 倒计时
     */
    private CountDownTimer timer = new CountDownTimer(59000, 1000) { //一秒一次回调
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps a second code request from being sent during the
            // countdown.
            btnGetVerification.setEnabled(false);
            // Integer division truncates, so 41500 ms left shows 41 before the suffix, and the
            // first tick shows about 59.
            btnGetVerification.setText((millisUntilFinished / 1000)
                                        + getString(R.string.label_verification_code_resend_suffix));
            btnGetVerification.setTextColor(getResources().getColor(R.color.colorTextWeakGray));
        }
        @Override
        public void onFinish() {
            // Re-enables the button with the resend label once the full time has run out.
            btnGetVerification.setEnabled(true);
            btnGetVerification.setText(getString(R.string.label_verification_code_resend));
            btnGetVerification.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    };

    /**
     * Activity初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initListener() {
        /**
         * 登录
         */
        btnLogin.setOnClickListener(this);
        /**
         * 获取验证码
         */
        btnGetVerification.setOnClickListener(this);
        /**
         * 密码登录
         */
        tvLinkAccount.setOnClickListener(this);
        /**
         * 游客身份登录
         */
        tvLinkDevice.setOnClickListener(this);
        /**
         * 服务条款
         */
        tvTermsOfUse.setOnClickListener(this);
        /**
         * 同意相关利用条款
         */
        cbAgree.setOnClickListener(this);
    }

    @Override
    public void initView() {
        /**
         * 绑定控件
         */
        etMobile = findViewById(R.id.et_mobile);
        etVerification = findViewById(R.id.et_verification);
        btnLogin = findViewById(R.id.btn_login);
        btnGetVerification = findViewById(R.id.btn_get_verification);
        tvLinkAccount = findViewById(R.id.tv_link_account);
        tvLinkDevice = findViewById(R.id.tv_link_device);
        tvTermsOfUse = findViewById(R.id.tv_terms_of_use);
        cbAgree = findViewById(R.id.cb_agree);

        /**
         * 绑定Presenter
         */
        presenter.attachView(this);
    }

    @Override
    protected void otherViewClick(View v) {

        switch (v.getId()) {
            /**
             * 手机号验证登录
             */
            case R.id.btn_login:
                /**
                 * 是否点击了“同意相关利用条款”
                 */
                if (cbAgree.isChecked()) {
                    // Greys out the button and shows loading before the request, so a second tap
                    // can't start another login.
                    disableLoginBtn();
                    // Records the same ACCOUNT login type that the password screen stores.
                    Preference.put("LOGIN_TYPE", Constant.LOGIN_TYPE_VALUE.ACCOUNT);
                    loginByVerification();
                } else {
                    alertTermsOfUseError();
                }
                break;
            /**
             * 获取验证码
             */
            case R.id.btn_get_verification:
                /**
                 * 是否点击了“同意相关利用条款”
                 */
                if (cbAgree.isChecked()) {
                    getVerificationCode();
                } else {
                    alertTermsOfUseError();
                }

                break;
            /**
             * 密码登录
             */
            case R.id.tv_link_account:
                toLoginByPassword();
                break;
            /**
             * 游客身份登录
             */
            case R.id.tv_link_device:
                /**
                 * 是否点击了“同意相关利用条款”
                 */
                if (cbAgree.isChecked() && isEnableLoginByGuest) {
                    // A tap while a guest login is pending is ignored silently; the toast appears
                    // only when the checkbox is unchecked.
                    disableLoginByGuest();
                    Preference.put("LOGIN_TYPE", Constant.LOGIN_TYPE_VALUE.DEVICE);
                    loginByGuestUser();
                } else if (!cbAgree.isChecked()) {
                    alertTermsOfUseError();
                }
                break;
            /**
             * 重置“同意相关利用条款”的选中状态
             */
            case R.id.cb_agree:
                // setSelected changes only the view's selected state; the checked state that gates
                // the actions is toggled by the checkbox itself.
                cbAgree.setSelected(false);
                break;
            /**
             * 查看服务协议
             */
            case R.id.tv_terms_of_use:
                toTermsOfUse();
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

    /**
     * 暂停游客登录功能
     */
    public void disableLoginByGuest() {
        // Only the flag changes here; the login button stays enabled during a guest login.
        isEnableLoginByGuest = false;
        /**
         * 显示加载界面
         */
        showLoading();
    }

    /**
     * 激活游客登录功能
     */
    public void enableLoginByGuest() {
        isEnableLoginByGuest = true;
        /**
         * 隐藏加载界面
         */
        hideLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_by_verification;
    }

    @Override
    protected void initData() {
        /**
         * do nothing
         */
    }

    @Override
    public void alertTermsOfUseError() {
        ToastUtil.setToast(R.string.label_terms_of_use_not_checked);
    }

    @Override
    public void loginByGuestUser() {
        /**
         * 获取DeviceId
         */
        DeviceUniqueID deviceUniqueID = new DeviceUniqueID(this);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_id", deviceUniqueID.getUniqueId());
        /**
         * 获取设备信息
         */
        params.put("os_version", StringUtil.getUserAgentName(this.getApplicationContext()));
        /**
         * 获取共享参数 推广路线
         */
        params.put("recruit_route", Preference.getString("RECRUIT_ROUTE", ""));
        /**
         * 获取共享参数 推广类型
         */
        params.put("owner_type", Preference.getString("OWNER_TYPE", ""));


        presenter.loginByGuestUser(params);
    }

    @Override
    public void loginByVerification() {
        // The phone number and code are sent exactly as typed, with no trimming or format check.
        HashMap<String, String> params = new HashMap<String, String>();
        /**
         * 国家编码
         */
        params.put("country_code", "86");
        /**
         * 手机号码
         */
        params.put("mobile_phone", etMobile.getText().toString());

        /**
         * 验证码
         */
        params.put("verification_code", etVerification.getText().toString());

        /**
         * 获取共享参数 推广路线
         */
        params.put("recruit_route", Preference.getString("RECRUIT_ROUTE", ""));
        /**
         * 获取共享参数 推广类型
         */
        params.put("owner_type", Preference.getString("OWNER_TYPE", ""));

        presenter.loginByVerification(params);
    }

    @Override
    public void getVerificationCode() {
        /**
         * 获取DeviceId
         */
        DeviceUniqueID deviceUniqueID = new DeviceUniqueID(this);
        // Sends the device id with the phone number; this method does not start the countdown,
        // restart does.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_id", deviceUniqueID.getUniqueId());
        /**
         * 国家编码
         */
        params.put("country_code", "86");
        /**
         * 手机号码
         */
        params.put("mobile_phone", etMobile.getText().toString());
        /**
         * 调用手机验证码
         */
        presenter.getVerificationCode(params);
    }

    @Override
    public void toSurveyList() {
        Intent intent = new Intent(this, MainActivity.class);
        // Clears the whole task, so the login screens are not left behind the main screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void toLoginByPassword() {
        Intent intent = new Intent(this, LoginByPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void toTermsOfUse() {
        // The page address and title go in as extras named webview_url and webview_title.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webview_url", "http://www.survey-site.example/help/regulations");
        intent.putExtra("webview_title", getString(R.string.label_terms_of_use_title));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Back does nothing here because this is the first login screen.
     */
    @Override
    public void pre(View v) {
        /**
         * nothing to process
         * 第一页对于后退不做处理
         */
    }

    public void onCancel() {
        // CountDownTimer.cancel does not call onFinish, so the button keeps the state the last
        // tick gave it.
        timer.cancel();
    }

    public void restart() {
        // start always begins again from the full 59 seconds.
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // A running countdown would keep updating this screen's views after it is gone.
        timer.cancel();
        super.onDestroy();
    }
}
