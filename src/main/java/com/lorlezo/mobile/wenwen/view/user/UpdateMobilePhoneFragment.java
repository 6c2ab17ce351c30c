/*
 * Changes the user's mobile number in two steps: the verification button requests a code for the
 * typed number, and the save button sends the number together with that code. Results come back
 * through the UpdateMobilePhoneView callbacks, such as toAccountSetting, which opens the account
 * settings screen. The private timer drives the resend button's countdown; it is started only by
 * restart and is cancelled in onDestroy.
 */
package com.lorlezo.mobile.wenwen.view.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.UserContract;
import com.lorlezo.mobile.wenwen.presenter.user.UpdateMobilePhonePresenterImpl;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;

import java.util.HashMap;

public class UpdateMobilePhoneFragment extends BaseFragment<UpdateMobilePhonePresenterImpl> implements UserContract.UpdateMobilePhoneView{
    private static final String TAG = UpdateMobilePhoneFragment.class.getSimpleName();
    private Button btnUpdateMobileSave;
    private EditText etUpdateMobileNew;
    private EditText etVerificationCode;
    /**
     * Assigned only in onComplete; showNext uses its own local manager.
     */
    private FragmentManager fragmentManager;
    private Button btnGetVerification;
    /**
     * A 59-second countdown that ticks about once a second; while it runs, the button is disabled,
     * greyed out and shows the seconds left.
     */
    private CountDownTimer timer = new CountDownTimer(59000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetVerification.setEnabled(false);
            // Integer division truncates, so 58700 ms left shows as 58 followed by the resend
            // suffix.
            btnGetVerification.setText(millisUntilFinished/1000+getString(R.string.label_verification_code_resend_suffix));
            btnGetVerification.setTextColor(getResources().getColor(R.color.colorTextWeakGray));
        }
        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again with the resend label and the
            // primary colour.
            btnGetVerification.setEnabled(true);
            btnGetVerification.setText(getString(R.string.label_verification_code_resend));
            btnGetVerification.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    };
    public static UpdateMobilePhoneFragment newInstance() {
        UpdateMobilePhoneFragment fragment = new UpdateMobilePhoneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected UpdateMobilePhonePresenterImpl loadPresenter() {
        return presenter = new UpdateMobilePhonePresenterImpl();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        btnUpdateMobileSave.setOnClickListener(this);
        btnGetVerification.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        etUpdateMobileNew = rootView.findViewById(R.id.et_update_mobile_new);
        etVerificationCode = rootView.findViewById(R.id.et_verification_code);
        btnUpdateMobileSave = rootView.findViewById(R.id.btn_update_mobile_save);
        btnGetVerification = rootView.findViewById(R.id.btn_get_verification);
    }

    @Override
    protected String getToolbarTitle() {
        Preference.put("toolbar_type", "others");
        return getString(R.string.label_update_mobile_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_update_mobile_phone;
    }

    @Override
    protected void otherViewClick(View view) {
        switch (view.getId()) {
            // Both buttons arrive here because initListener registers the fragment as their click
            // listener.
            case R.id.btn_update_mobile_save:
                updateMobilePhone();
                break;
            case R.id.btn_get_verification:
                getVerificationCode();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces fragment_container and adds a back-stack entry under the same tag, so Back returns
     * here.
     */
    public void showNext(Fragment nextFragment, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, nextFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void updateMobilePhone() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The country code is fixed; only the number and the code come from the form, and neither
        // is checked here.
        paramsMap.put("country_code", "86");
        paramsMap.put("mobile_phone", etUpdateMobileNew.getText().toString());
        paramsMap.put("verification_code", etVerificationCode.getText().toString());
        presenter.updateMobilePhone(paramsMap);
    }

    @Override
    public void getVerificationCode() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The stored device id, with "" given as the default.
        paramsMap.put("device_id", Preference.getString("device_unique_id",""));
        paramsMap.put("country_code", "86");
        paramsMap.put("mobile_phone", etUpdateMobileNew.getText().toString());
        // Requesting a code does not start the countdown here; restart must be called for that.
        presenter.getVerificationCode(paramsMap);
    }

    @Override
    public void toAccountSetting() {
        Fragment accountSettingFragment = AccountSettingFragment.newInstance();
        showNext(accountSettingFragment, AccountSettingFragment.class.getSimpleName());
    }

    public void onCancel() {
        timer.cancel();
    }

    public void restart() {
        timer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, which call getString and getResources and need the
        // fragment to be attached.
        onCancel();
    }

    public void onComplete() {
        fragmentManager = activity.getSupportFragmentManager();
        // Pops the top back-stack entry, returning to the screen shown before it.
        fragmentManager.popBackStack();
        onDestroy();
    }

}
