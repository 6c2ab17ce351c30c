/*
 * Shows the account settings screen and acts as the view side of the account presenter. initData
 * asks the presenter for account data, and showMobilePhone and showEmailAddress are the view
 * callbacks that fill the two text fields. Taps on the mobile row and the logout label are routed
 * through otherViewClick: the mobile row swaps in the phone-update screen on the back stack, while
 * logout first asks for confirmation. Confirming calls the presenter's logout and then starts the
 * verification login in a fresh task.
 */
package com.lorlezo.mobile.wenwen.view.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.UserContract;
import com.lorlezo.mobile.wenwen.presenter.user.AccountSettingPresenterImpl;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.login.LoginByVerificationActivity;

public class AccountSettingFragment extends BaseFragment<AccountSettingPresenterImpl> implements UserContract.AccountSettingView {
    private static final String TAG = "AccountSettingFragment";

    private RelativeLayout rlAccountMobile;
    private TextView tvAccountMobile;
    private TextView tvAccountEmail;
    private TextView tvLogout;

    public static AccountSettingFragment newInstance() {
        AccountSettingFragment fragment = new AccountSettingFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_setting;
    }

    @Override
    protected void initView() {
        rlAccountMobile = rootView.findViewById(R.id.rl_account_mobile);
        tvAccountMobile = rootView.findViewById(R.id.tv_account_mobile);
        tvAccountEmail = rootView.findViewById(R.id.tv_account_email);
        tvLogout = rootView.findViewById(R.id.tv_logout);
    }

    @Override
    protected String getToolbarTitle() {
        // Stores "others" as the toolbar type in preferences each time the title is requested.
        Preference.put("toolbar_type", "others");
        return getString(R.string.label_account_setting);
    }

    @Override
    protected void otherViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_account_mobile:
                toUpdateMobilePhone();
                break;
            case R.id.tv_logout:
                showDialog(getString(R.string.label_dialog_message_exit));
                break;
            default:
                break;
        }
    }

    @Override
    protected AccountSettingPresenterImpl loadPresenter() {
        // The presenter is kept in the field as well as returned; initData and the logout dialog
        // both call through this field.
        presenter = new AccountSettingPresenterImpl();
        return presenter;
    }

    @Override
    protected void initData() {
        presenter.getAccounts();
    }

    @Override
    protected void initListener() {
        // The fragment itself is the listener for both views; otherViewClick switches on exactly
        // these two ids.
        rlAccountMobile.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }

    /**
     * replace swaps whatever occupies fragment_container, and addToBackStack under the same name
     * lets the back action return to this screen.
     */
    public void showNext(Fragment showFragment, String fragmentName) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, showFragment, fragmentName);
        transaction.addToBackStack(fragmentName);
        transaction.commit();
    }

    @Override
    public void showEmailAddress(String emailAddress) {
        tvAccountEmail.setText(emailAddress);
    }

    @Override
    public void showMobilePhone(String mobilePhone) {
        tvAccountMobile.setText(mobilePhone);
    }

    @Override
    public void toLoginByVerification() {
        Intent intent = new Intent(activity, LoginByVerificationActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so the login screen becomes
        // its only activity and back cannot reach the logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void toUpdateMobilePhone() {
        showNext(UpdateMobilePhoneFragment.newInstance(), UpdateMobilePhoneFragment.class.getSimpleName());
    }

    public void showDialog(String message) {
        // The negative button has a null listener, so cancelling only closes the dialog and
        // nothing is sent to the presenter.
        new AlertDialog.Builder(getContext()).setTitle(getString(R.string.label_dialog_title_tips))
                .setMessage(message)
                .setPositiveButton(getString(R.string.label_dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //退出系统
                        presenter.logout();
                        // Logout is requested from the presenter first, and then the whole task is
                        // replaced by the login screen.
                        toLoginByVerification();
                    }
                })
                .setNegativeButton(getString(R.string.label_dialog_cancel), null).show();
    }

    @Override
    public void backPage() {
        onDestroy();

        // Same return path as the other user screens: the existing MainActivity comes to the top
        // with "user" as its target_fragment extra.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("target_fragment", "user");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        //退场动画
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
