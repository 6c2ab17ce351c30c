/*
 * Edits the user's profile, covering photo, nickname, gender, birthday and a province/city
 * address. The profile comes from the fragment arguments or, when those are absent, from the
 * presenter, and initData also requests the province list that feeds the address picker. Because
 * showProfile and initLocationData each call showProfileAddress, the address text shows whichever
 * of the two finishes last. A photo picked from the album or camera is cropped to a square and its
 * path is kept in photoPath, and the picker writes its choice into userProfile. The toolbar save
 * button sends both values to the presenter.
 */
package com.lorlezo.mobile.wenwen.view.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.UserContract;
import com.lorlezo.mobile.wenwen.presenter.user.EditProfilePresenterImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.Cities;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.Province;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.PersonalAddress;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserProfile;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.StringUtil;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.widget.GlideRoundTransform;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.AlbumSingleWrapper;
import com.yanzhenjie.album.api.ImageCameraWrapper;
import com.yanzhenjie.durban.Controller;
import com.yanzhenjie.durban.Durban;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EditProfileFragment extends BaseFragment<EditProfilePresenterImpl> implements UserContract.EditProfileView {
    private static final String TAG = "EditProfileFragment";

    private RelativeLayout rlProfilePhoto;
    private RelativeLayout rlProfileNick;
    private RelativeLayout rlProfileAddress;
    private ImageView imgProfilePhoto;
    private TextView tvProfileNick;
    private TextView tvProfileGender;
    private TextView tvProfileBirthday;
    private TextView tvProfileAddress;

    private UserProfile userProfile;

    /**
     * The two lists are parallel: locationCityItems.get(i) holds the cities of
     * locationItems.get(i), and both the picker and showProfileAddress index them with the same
     * province position.
     */
    private List<Province> locationItems = new ArrayList<>();
    private List<List<Cities>> locationCityItems = new ArrayList<>();

    /**
     * Null until an image is picked; it first holds the raw picked path, then the cropped output
     * path after a successful crop.
     */
    private String photoPath;
    private AlbumFile albumFile;

    public static EditProfileFragment newInstance(UserProfile userProfile) {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle bundle = new Bundle();
        // Passed as Serializable; initData reads it back under the same key.
        bundle.putSerializable("user_profile", userProfile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_profile;
    }

    @Override
    protected void initView() {
        rlProfilePhoto = rootView.findViewById(R.id.rl_profile_photo);
        rlProfileNick = rootView.findViewById(R.id.rl_profile_nick);
        rlProfileAddress = rootView.findViewById(R.id.rl_profile_address);
        imgProfilePhoto = rootView.findViewById(R.id.img_profile_photo);
        tvProfileNick = rootView.findViewById(R.id.tv_profile_nick);
        tvProfileGender = rootView.findViewById(R.id.tv_profile_gender);
        tvProfileBirthday = rootView.findViewById(R.id.tv_profile_birthday);
        tvProfileAddress = rootView.findViewById(R.id.tv_profile_address);
    }

    @Override
    protected String getToolbarTitle() {
        // Stores "save" as the toolbar type; otherViewClick handles the btn_toolbar_save id.
        Preference.put("toolbar_type", "save");
        return getString(R.string.label_edit_profile);
    }

    @Override
    protected void otherViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_toolbar_save:
                saveProfiles();
                break;
            case R.id.rl_profile_photo:
                showChooserPicDialog();
                break;
            case R.id.rl_profile_nick:
                toUpdateNick();
                break;
            case R.id.rl_profile_address:
                // The picker opens only after initLocationData has supplied provinces and the
                // profile has loaded. Before that, tapping the address row does nothing.
                if (locationItems.size() > 0 && userProfile != null) {
                    selectLocation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected EditProfilePresenterImpl loadPresenter() {
        presenter = new EditProfilePresenterImpl();
        return presenter;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A null bundle and a missing profile both fall back to loading the profile from the
            // presenter.
            userProfile = (UserProfile) bundle.getSerializable("user_profile");
            if (userProfile != null) {
                showProfile(userProfile);
            } else {
                presenter.getProfile();
            }
        } else {
            presenter.getProfile();
        }
        //请求数据填充地址选择器
        presenter.getLocations();
    }

    @Override
    protected void initListener() {
        rlProfilePhoto.setOnClickListener(this);
        rlProfileNick.setOnClickListener(this);
        rlProfileAddress.setOnClickListener(this);
    }

    /**
     * 显示头像
     */
    @Override
    public void showImg(String photoUrl) {
        // The default drawable shows until loading finishes; this method displays both the remote
        // icon and the local cropped file.
        Glide.with(this).load(photoUrl).transform(new GlideRoundTransform(getContext())).placeholder(R.drawable.default_tx).into(imgProfilePhoto);
    }

    /**
     * 显示资料
     */
    @Override
    public void showProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
        //显示头像
        showImg("https://api.survey-app.example//" + userProfile.getIconPath());

        // Both labels start as "unset". Gender is set by the male check and then the female check,
        // so if both flags were true, female would win. The birthday is used only if it is not
        // blank.
        String profileGender = getString(R.string.label_profile_string_unset);
        String profileBirthday = getString(R.string.label_profile_string_unset);
        if (userProfile.isMale()) {
            profileGender = getString(R.string.label_profile_gender_male);
        }
        if (userProfile.isFemale()) {
            profileGender = getString(R.string.label_profile_gender_female);
        }
        if (StringUtils.isNotBlank(userProfile.getBirthday())) {
            profileBirthday = userProfile.getBirthday();
        }
        tvProfileGender.setText(profileGender);
        tvProfileNick.setText(userProfile.getNick());
        tvProfileBirthday.setText(profileBirthday);
        // The address text appears here only if the locations have already arrived; otherwise
        // initLocationData renders it later.
        showProfileAddress();
    }

    /**
     * 可能地址为空, 空判断
     */
    public void showProfileAddress() {
        // The label stays empty when the profile, its address, the province list or either id is
        // missing; an id of 0 is treated as unset.
        String profileAddress = "";
        if (userProfile != null && userProfile.getPersonalAddress() != null) {
            int provinceId = userProfile.getPersonalAddress().getProvinceId();
            int cityId = userProfile.getPersonalAddress().getCityId();
            if (locationItems != null && locationCityItems != null && locationItems.size() > 0 && provinceId != 0 && cityId != 0) {
                // For example, provinces with ids 11, 12 and 13 and a provinceId of 12 give
                // provincePosition 1. An id not found in the list leaves position 0, so the first
                // province, and likewise the first city, is shown instead of an empty label.
                int provincePosition = 0;
                for (int i = 0; i < locationItems.size(); i++) {
                    if (locationItems.get(i).getId() == provinceId) {
                        provincePosition = i;
                        break;
                    }
                }
                int cityPosition = 0;
                for (int i = 0; i < locationCityItems.get(provincePosition).size(); i++) {
                    if (locationCityItems.get(provincePosition).get(i).getId() == cityId) {
                        cityPosition = i;
                        break;
                    }
                }
                // Province and city names are joined with no separator.
                profileAddress = locationItems.get(provincePosition).getName() + locationCityItems.get(provincePosition).get(cityPosition).getName();
            }
        }
        tvProfileAddress.setText(profileAddress);
    }

    public void showNext(Fragment showFragment, String fragmentName) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, showFragment, fragmentName);
        transaction.addToBackStack(fragmentName);
        transaction.commit();
    }

    /**
     * 头像弹出层
     */
    public void showChooserPicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.label_profile_photo_dialog_title));
        // The item order fixes the action: index 0 opens the album and index 1 opens the camera.
        final String[] dialogItems = new String[2];
        dialogItems[0] = getString(R.string.label_profile_photo_dialog_local);
        dialogItems[1] = getString(R.string.label_profile_photo_dialog_camera);
        builder.setNegativeButton(getString(R.string.label_dialog_cancel), null);
        builder.setItems(dialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File imgFile = new File(Environment.getExternalStorageDirectory(),
                        "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!imgFile.getParentFile().exists()) {
                    imgFile.getParentFile().mkdirs();
                }
                // which is the index of the tapped item in dialogItems.
                switch (which) {
                    //选择本地照片
                    case 0:
                        selectImage();
                        break;
                    case 1:
                        takePicture();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * 自定义地址选择器,不带分组
     */
    private void selectLocation() {
        // options1 is the province index and options2 is the city index within
        // locationCityItems.get(options1); options3 goes unused because only two levels are set.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String address = locationItems.get(options1).getName() + locationCityItems.get(options1).get(options2).getName();
                tvProfileAddress.setText(address);
                //更新当前缓存值
                PersonalAddress personalAddress = new PersonalAddress();
                // A new PersonalAddress replaces the old one on the in-memory profile only;
                // nothing is sent until saveProfiles runs.
                personalAddress.setProvinceId(locationItems.get(options1).getId());
                personalAddress.setCityId(locationCityItems.get(options1).get(options2).getId());
                userProfile.setPersonalAddress(personalAddress);
            }
        }).setSelectOptions(0, 0).build();
        // Passing two lists gives a two-level picker, and setSelectOptions(0, 0) opens it on the
        // first province and city rather than on the saved ones.
        pvOptions.setPicker(locationItems, locationCityItems);
        pvOptions.show();
    }

    /**
     * 填充地址
     *
     * @param locationItems
     */
    @Override
    public void initLocationData(List<Province> locationItems) {
        //填充省份：第一级
        this.locationItems = locationItems;
        //填充城市：第二级
        for (int i = 0; i < this.locationItems.size(); i++) {
            // Cities are added in province order, so index i in both lists refers to the same
            // province.
            locationCityItems.add(this.locationItems.get(i).getCities());
        }
        //显示地址信息
        showProfileAddress();
    }

    @Override
    public void toUpdateNick() {
        // Nothing happens until a profile is loaded; the nick screen receives the current profile
        // object.
        if (userProfile != null) {
            showNext(UpdateNickFragment.newInstance(userProfile), UpdateNickFragment.class.getSimpleName());
        }
    }

    /**
     * 拍照
     */
    private void takePicture() {
        Album.camera(this)  // Image capture.
                .image()
                .onResult(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        // The camera result is a file path; it is stored and wrapped in a
                        // one-element list because cropImage takes a list.
                        photoPath = result;
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add(photoPath);

                        cropImage(paths);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        // On cancel, the string passed by the album library is shown as a toast.
                        ToastUtil.setToast(result);
                    }
                })
                .start();
    }


    /**
     * 从相册中选择图片
     */
    private void selectImage() {
        Album.album(this)
                .singleChoice()
                .columnCount(3)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // With singleChoice the result holds one file, so only index 0 is read.
                        photoPath = result.get(0).getPath();
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add(photoPath);

                        cropImage(paths);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        ToastUtil.setToast(result);
                    }
                })
                .start();
    }

    /**
     * 裁剪照片
     */
    private void cropImage(ArrayList<String> paths) {
        // The cropped image is written under the app root directory.
        String outputDirPath = StringUtil.getAppRootPath(activity).getAbsolutePath();

        // This yields a 1:1 crop of at most 500 by 500 pixels, saved as JPEG at quality 90, with
        // the controller bar disabled. Request code 200 is the value onActivityResult checks for.
        Durban.with(this)
                // 设置状态栏颜色。
                .statusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
                // 设置标题栏颜色。
                .toolBarColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                .navigationBarColor(ContextCompat.getColor(activity, R.color.colorTextDark))
                // 图片路径List或数组，必须有。
                .inputImagePaths(paths)
                // 输出目录。
                .outputDirectory(outputDirPath)
                // 比例宽高的最大值。
                .maxWidthHeight(500, 500)
                .aspectRatio(1f, 1f)
                .compressFormat(Durban.COMPRESS_JPEG)
                .compressQuality(90)
                .gesture(Durban.GESTURE_ALL)
                .controller(Controller.newBuilder()
                        .enable(false)
                        .rotation(true)
                        .rotationTitle(true)
                        .scale(true)
                        .scaleTitle(true)
                        .build()
                )
                .requestCode(200)
                .start();

    }

    /**
     * 处理startActivityForResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a finished crop is handled here. Other request codes and a cancelled crop are ignored.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // Exactly one input path was sent, so the first entry is the cropped file; it replaces
            // the raw path in photoPath before being shown.
            List<String> resultList = Durban.parseResult(data);
            photoPath = resultList.get(0);
            showImg(photoPath);
        }
    }

    /**
     * 保存资料
     */
    public void saveProfiles() {
        // photoPath is null when no photo was picked in this session. userProfile carries any
        // address chosen in the picker; until the profile has loaded, the tap is ignored.
        if (userProfile != null)
            presenter.saveProfile(photoPath, userProfile);
    }

    @Override
    public void backPage() {
        // Returns to the existing MainActivity with "user" as its target_fragment extra, the same
        // way the other user screens do.
        onDestroy();

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("target_fragment", "user");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        //退场动画
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
