/*
 * Shows the user home menu of five rows and, on a tap, swaps the shared fragment container to the
 * matching screen. initView finds the rows, and initListener registers this fragment as their
 * click listener, so initListener must run after initView. otherViewClick maps each row id to a
 * position from 0 to 4 for setSelectedFragment. onResume can also return to MainActivity through a
 * one-shot flag.
 */
package com.lorlezo.mobile.wenwen.view.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.presenter.BasePresenter;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;

/**
 * User home page. Use the {@link UserHomeFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class UserHomeFragment extends BaseFragment {
  private static final String TAG = UserHomeFragment.class.getSimpleName();

  private FragmentManager fragmentManager;
  /**
   * One-shot flag checked in onResume; while it is true, the next resume clears it and returns to
   * MainActivity.
   */
  private boolean isWebViewOpened = false;
  private RelativeLayout rlTaskHistory;
  private RelativeLayout rlUserProfile;
  private RelativeLayout rlAccountSetting;
  private RelativeLayout rlSystemSetting;
  private RelativeLayout rlAboutUs;
  private String stackTag;

  @Override protected BasePresenter loadPresenter() {
    return null;
  }

  /**
   * Use this factory method to create a new instance of this fragment.
   *
   * @return A new instance of fragment UserHomeFragment.
   */
  public static UserHomeFragment newInstance() {
    UserHomeFragment fragment = new UserHomeFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected void initData() {
  }

  @Override protected void initView() {
    rlTaskHistory = rootView.findViewById(R.id.rl_task_history);
    rlUserProfile = rootView.findViewById(R.id.rl_edit_profile);
    rlAccountSetting = rootView.findViewById(R.id.rl_account_setting);
    rlSystemSetting = rootView.findViewById(R.id.rl_system_setting);
    rlAboutUs = rootView.findViewById(R.id.rl_about_us);
  }

  @Override protected void initListener() {
    rlTaskHistory.setOnClickListener(this);
    rlUserProfile.setOnClickListener(this);
    rlAccountSetting.setOnClickListener(this);
    rlSystemSetting.setOnClickListener(this);
    rlAboutUs.setOnClickListener(this);
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_user_home;
  }

  @Override protected String getToolbarTitle() {
    // The home screen records toolbar_type as home and shows an empty title.
    Preference.put("toolbar_type", "home");
    return  "";
  }

  @Override protected void otherViewClick(View view) {
    // Ids not listed here fall through without any navigation.
    switch (view.getId()) {
      case R.id.rl_task_history:
        setSelectedFragment(0);
        break;
      case R.id.rl_edit_profile:
        setSelectedFragment(1);
        break;
      case R.id.rl_account_setting:
        setSelectedFragment(2);
        break;
      case R.id.rl_system_setting:
        setSelectedFragment(3);
        break;
      case R.id.rl_about_us:
        setSelectedFragment(4);
        break;
    }
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onResume() {
    super.onResume();
    // The flag is cleared before starting the activity, so each time it is set there is only one
    // relaunch; FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and finishes the
    // activities above it.
    if (isWebViewOpened) {
      isWebViewOpened = false;
      Intent intent = new Intent(getActivity(), MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }
  }

  private void setSelectedFragment(int position) {
    // Hides this fragment and replaces the container content in one transaction, then adds it to
    // the back stack without a name so Back restores the home menu.
    fragmentManager = getActivity().getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.hide(this);
    switch (position) {
      case 0:
        transaction.replace(R.id.fragment_container, TaskHistoryFragment.newInstance());
        break;
      case 1:
        // The profile editor is opened here with a null profile, whereas the nickname screen
        // passes one in.
        transaction.replace(R.id.fragment_container, EditProfileFragment.newInstance(null));
        break;
      case 2:
        transaction.replace(R.id.fragment_container, AccountSettingFragment.newInstance());
        break;
      case 3:
        transaction.replace(R.id.fragment_container, SystemSettingFragment.newInstance());
        break;
      case 4:
        transaction.replace(R.id.fragment_container, AboutUsFragment.newInstance());
        break;
      default:
        transaction.replace(R.id.fragment_container, newInstance());
    }
    // commit schedules the transaction to run later on the main thread rather than applying it at
    // once.
    transaction.addToBackStack(null);
    transaction.commit();
  }

  /**
   * Callback for interaction events of this fragment.
   */
  public interface OnFragmentInteractionListener {
    void onFragmentUserHomeInteraction(Uri uri);
  }
}
