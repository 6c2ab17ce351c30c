package com.lorlezo.mobile.wenwen.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.presenter.BasePresenter;
import com.lorlezo.mobile.wenwen.util.APKVersionCodeUtils;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;

import java.util.Calendar;

public class AboutUsFragment extends BaseFragment {
    private static final String TAG = "AboutUsFragment";

    private String versionCode;
    private String versionName;

    private TextView tvAppVersion;
    private TextView tvCopyright;

    public static AboutUsFragment newInstance() {
        AboutUsFragment fragment = new AboutUsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_us;
    }

    @Override
    protected void initData() {
        versionCode = "(" + APKVersionCodeUtils.getVersionCode() + ")";
        versionName = APKVersionCodeUtils.getVerName();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);    //获取年份
        String copyRight = getString(R.string.label_copyright) + Integer.toString(year) + " " + getString(R.string.label_copyright_company);

        // Only the version name is displayed.
        tvAppVersion.setText(versionName);
        tvCopyright.setText(copyRight);
    }

    @Override
    protected void initView() {
        tvAppVersion = rootView.findViewById(R.id.tv_app_version);
        tvCopyright = rootView.findViewById(R.id.tv_copyright);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected String getToolbarTitle() {
        // Supplying the title also stores "others" as the toolbar type in preferences, so each
        // call has this side effect.
        Preference.put("toolbar_type", "others");
        return getString(R.string.label_about_us);
    }

    @Override
    protected void otherViewClick(View v) {

    }

    @Override
    public void backPage() {
        onDestroy();

        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and drops the activities
        // above it, and the extra carries "user" under "target_fragment" for MainActivity to read.
        // The push_right animations then replace the default transition.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("target_fragment", "user");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        //退场动画
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
