/*
 * Screen for resetting a forgotten password with a phone number, an SMS verification code and a
 * new password. The button handlers read the text fields into string maps and hand them to the
 * presenter. The presenter reports back through the public methods here: enableResetBtn undoes
 * disableResetBtn, and restart starts the resend countdown that onCancel or onDestroy stops.
 * initListener uses view fields assigned in initView and initToolbar, so it must run after them.
 * Both the back icon and pre return to the password login screen.
 */
package com.lorlezo.mobile.wenwen.view.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.LoginContract;
import com.lorlezo.mobile.wenwen.presenter.login.ResetPasswordPresenterImpl;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseActivity;
import com.lorlezo.mobile.wenwen.view.widget.IconFontTextView;

import java.util.HashMap;

public class ResetPasswordActivity extends BaseActivity<ResetPasswordPresenterImpl>
        implements LoginContract.ResetPasswordView{

    private final String TAG = ResetPasswordActivity.class.getSimpleName();

    private EditText etMobile;
    private EditText etVerification;
    private EditText etNewPassword;
    private Button btnResetPassword;
    private Button btnGetVerification;

    private IconFontTextView tvIconBack;
    private IconFontTextView tvIconClose;
    private TextView tvTitle;

    /**
     * Counts down 59 seconds in 1-second ticks once restart() is called; the button stays disabled
     * until onFinish.
     */
    private CountDownTimer timer=new CountDownTimer(59000,1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            //倒计时过程中调用
            btnGetVerification.setEnabled(false);
            // Integer division drops the fraction, so 58,700 ms left shows as 58 followed by the
            // resend suffix.
            btnGetVerification.setText( millisUntilFinished / 1000 + getString(R.string.label_verification_code_resend_suffix));
            btnGetVerification.setTextColor(getResources().getColor(R.color.colorTextWeakGray));
        }
        @Override
        public void onFinish() {
            //倒计时完成后调用
            btnGetVerification.setEnabled(true);
            // onFinish switches the label to the resend text, not the original get-code text,
            // because a code has already been requested by then.
            btnGetVerification.setText(getString(R.string.label_verification_code_resend));
            btnGetVerification.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    };

    @Override
    protected ResetPasswordPresenterImpl loadPresenter() {
        presenter = new ResetPasswordPresenterImpl();
        return presenter;
    }

    @Override
    protected void initListener() {
        // The activity itself is the listener; otherViewClick picks the action by view id.
        btnResetPassword.setOnClickListener(this);
        btnGetVerification.setOnClickListener(this);

        // tvIconBack is assigned in initToolbar, so this fails with a null pointer if initView has
        // not run. The close icon is hidden and gets no listener.
        tvIconBack.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        initToolbar(R.string.label_forget_password);

        etMobile = findViewById(R.id.et_mobile);
        etVerification = findViewById(R.id.et_verification);
        etNewPassword = findViewById(R.id.et_new_password);

        btnResetPassword = findViewById(R.id.btn_reset);
        btnGetVerification = findViewById(R.id.btn_get_verification);
    }


    @Override
    protected void otherViewClick(View view) {
        switch (view.getId()){
            case R.id.btn_reset:
                // Disabling first keeps a second tap from sending another request while loading
                // shows; only enableResetBtn turns the button back on.
                disableResetBtn();
                resetPassword();
                break;

            case R.id.btn_get_verification:
                getVerificationCode();
                break;

            case R.id.icon_back:
                toLoginByPassword();
                break;

            default:
                break;
        }
    }

    public void disableResetBtn(){
        btnResetPassword.setEnabled(false);
        btnResetPassword.setBackgroundResource(R.drawable.bg_button_unavailable);
        showLoading();
    }

    public void enableResetBtn(){
        btnResetPassword.setEnabled(true);
        btnResetPassword.setBackgroundResource(R.drawable.bg_button);
        hideLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void pre(View view){
        toLoginByPassword();
    }

    /**
     * Binds the custom toolbar views and hides the close icon. The default action bar title is
     * turned off so only the custom title text appears.
     */
    private Toolbar initToolbar(int title){
        Toolbar toolbar = findViewById(R.id.toolbar);

        tvTitle = findViewById(R.id.toolbar_title);
        tvIconBack = findViewById(R.id.icon_back);
        tvIconClose = findViewById(R.id.icon_close);

        tvTitle.setText(title);
        tvIconClose.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        return toolbar;
    }

    @Override
    public void getVerificationCode() {
        //此处发送请求应上送设备id
        HashMap<String,String> map=new HashMap<>();
        // Falls back to an empty string if no device id has been stored. The country code is
        // fixed, and the phone number is sent as typed, with no checks here.
        map.put("device_id", Preference.getString("device_unique_id",""));
        map.put("country_code","86");
        map.put("mobile_phone",etMobile.getText().toString());

        presenter.getVerificationCode(map);
    }

    @Override
    public void resetPassword() {
        // The reset request carries no device_id. All three fields go to the presenter
        // unvalidated.
        HashMap<String,String> map=new HashMap<>();
        map.put("country_code","86");
        map.put("mobile_phone",etMobile.getText().toString());
        map.put("verification_code",etVerification.getText().toString());
        map.put("password",etNewPassword.getText().toString());

        presenter.resetPassword(map);
    }

    @Override
    public void toLoginByPassword() {
        Intent intent = new Intent(this, LoginByPasswordActivity.class);
        // With CLEAR_TOP, if the login activity is already in the task, the activities above it,
        // this one included, are finished instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }

    public void onCancel(){
        timer.cancel();
    }

    public void restart(){
        timer.start();
    }

    /**
     * Cancelling before super.onDestroy stops any pending ticks from touching this screen's views.
     */
    @Override
    protected void onDestroy() {
        // A running countdown would keep updating this screen's views after it is gone.
        timer.cancel();
        super.onDestroy();
    }
}
