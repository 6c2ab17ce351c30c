/*
 * Lets the user type a new nickname for a UserProfile passed in through newInstance. On save it
 * writes the nickname into that same profile object, then opens a new EditProfileFragment with it
 * and pushes that screen on the back stack. The profile travels as a Serializable argument under
 * "user_profile" and is read back in initData. It must be present before saveNick runs, because
 * saveNick uses it without a null check.
 */
package com.lorlezo.mobile.wenwen.view.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.presenter.BasePresenter;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserProfile;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.BaseFragment;

import org.apache.commons.lang3.StringUtils;

public class UpdateNickFragment extends BaseFragment {
  private static final String TAG = UpdateNickFragment.class.getSimpleName();

  private Button btnUpdateNickSave;
  private EditText etNick;
  private UserProfile userProfile;

  @Override protected int getLayoutId() {
    return R.layout.fragment_update_nick;
  }

  @Override protected BasePresenter loadPresenter() {
    return null;
  }

  /**
   * Stores the profile as a Serializable argument so initData can read it back, including after
   * the fragment is recreated.
   */
  public static UpdateNickFragment newInstance(UserProfile item) {
    UpdateNickFragment fragment = new UpdateNickFragment();
    Bundle args = new Bundle();
    args.putSerializable("user_profile", item);
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected void initData() {
    Bundle arg = getArguments();
    if (arg != null) {
      userProfile = (UserProfile) arg.getSerializable("user_profile");
    }
  }

  @Override protected void initListener() {
    btnUpdateNickSave.setOnClickListener(this);
  }

  @Override protected void initView() {
    etNick = rootView.findViewById(R.id.et_update_nick_new);
    btnUpdateNickSave = rootView.findViewById(R.id.btn_update_nick_save);
  }

  @Override protected String getToolbarTitle() {
    // Writes the toolbar_type preference as a side effect each time the title is requested.
    Preference.put("toolbar_type", "others");
    return getString(R.string.label_profile_nick_update);
  }

  @Override protected void otherViewClick(View view) {
    if(view.getId() == R.id.btn_update_nick_save){
      saveNick();
    }
  }

  public void toEditProfile() {
    showNext(EditProfileFragment.newInstance(userProfile),EditProfileFragment.class.getSimpleName());
  }

  /**
   * 导航下页
   *
   * @param fragment 下页fragment
   */
  public void showNext(Fragment fragment, String stackTag) {
    // Replaces whatever sits in fragment_container and records the step under stackTag, which is
    // both the fragment tag and the back-stack entry name, so Back returns to this screen.
    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fragment_container, fragment, stackTag);
    transaction.addToBackStack(stackTag);
    transaction.commit();
  }

  public void saveNick(){
    String nick= etNick.getText().toString();
    // Blank input, including whitespace only, leaves the profile unchanged and shows an error
    // toast instead of navigating.
    if(StringUtils.isNotBlank(nick)){
      userProfile.setNick(nick);
      toEditProfile();
    }else{
      ToastUtil.setToast(R.string.label_update_profile_nick_input_error);
    }
  }

}
