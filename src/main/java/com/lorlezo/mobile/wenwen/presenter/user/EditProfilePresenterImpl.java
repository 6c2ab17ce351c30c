package com.lorlezo.mobile.wenwen.presenter.user;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.UserContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.common.CommonModel;
import com.lorlezo.mobile.wenwen.model.common.CommonModelImpl;
import com.lorlezo.mobile.wenwen.model.user.UserModel;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.Province;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.UploadFile;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserProfile;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.user.EditProfileFragment;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EditProfilePresenterImpl extends BasePresenterImpl<EditProfileFragment> implements UserContract.EditProfilePresenter, OnCheckFinishedListener<UserProfile> {

    /**
     * Profile being saved; set by saveProfile and read later by the upload callback,
     * updateUserProfile and savePhotoPath, so saveProfile must run before any of them.
     */
    private UserProfile userProfile;
    private UserModel userModel = ModelBeanFactory.getBean(UserModelImpl.class);
    private CommonModel commonModel = ModelBeanFactory.getBean(CommonModelImpl.class);

    @Override
    public void onSuccess() {
        ToastUtil.setToast(R.string.label_no_response_body);
    }

    @Override
    public void onSuccess(BaseResponse<UserProfile> response) {
        // Skipped when the view is no longer attached.
        if (getView() != null)
            getView().showProfile(response.getData());
    }

    @Override
    public void onError() {
        ToastUtil.setToast(R.string.label_no_response_body);
    }

    @Override
    public void onTokenError() {
        updateAuthToken();
    }

    @Override
    public void onNetError(Throwable t) {
        ToastUtil.setToast(R.string.label_network_error_message);
    }

    @Override
    public void getLocations() {
        commonModel.getLocations(new OnCheckFinishedListener<List<Province>>() {
            @Override
            public void onSuccess() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onSuccess(BaseResponse<List<Province>> response) {
                // An empty province list leaves the view's location data uninitialised, with no
                // toast.
                if (!response.getData().isEmpty() && getView() != null)
                    getView().initLocationData(response.getData());
            }

            @Override
            public void onError() {
                ToastUtil.setToast(R.string.label_get_data_error);
            }

            @Override
            public void onTokenError() {
                updateAuthToken();
            }

            @Override
            public void onNetError(Throwable t) {
                ToastUtil.setToast(R.string.label_network_error_message);
            }
        });
    }

    @Override
    public void getProfile() {
        userModel.showUserProfile(this);
    }

    @Override
    public void saveProfile(String photoPath, UserProfile userProfile) {
        this.userProfile = userProfile;

        // A null, empty or whitespace-only path means no new photo, so the upload step is skipped.
        if (StringUtils.isNotBlank(photoPath))
            uploadFile(new File(photoPath));
        else
            updateUserProfile();
    }

    @Override
    public void uploadFile(File file) {
        commonModel.uploadFiles(file, new OnCheckFinishedListener<UploadFile>() {
            @Override
            public void onSuccess() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onSuccess(BaseResponse<UploadFile> response) {
                // If the upload returns a blank file path, the profile update is never sent and no
                // toast is shown.
                if (StringUtils.isNotBlank(response.getData().getFilePath())) {
                    // The uploaded file's server path replaces the icon path before the update is
                    // sent, so the update carries the new photo.
                    userProfile.setIconPath(response.getData().getFilePath());
                    updateUserProfile();
                }
            }

            @Override
            public void onError() {
                ToastUtil.setToast(R.string.label_upload_error);
            }

            @Override
            public void onTokenError() {
                updateAuthToken();
            }

            @Override
            public void onNetError(Throwable t) {
                ToastUtil.setToast(R.string.label_network_error_message);
            }
        });
    }

    @Override
    public void retryCall() {
        // Retry reloads the profile only; a pending save is not repeated.
        getProfile();
    }

    private void updateUserProfile() {
        // The response data type is a raw List; its content is not read, only success or failure
        // matters.
        userModel.updateUserProfile(userProfile, new OnCheckFinishedListener<List>() {
            @Override
            public void onSuccess() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onSuccess(BaseResponse<List> response) {
                ToastUtil.setToast(R.string.label_update_profile_success);
                // Runs only after the server accepted the update; without an upload this stores
                // the icon path the profile already had.
                savePhotoPath();
            }

            @Override
            public void onError() {
                ToastUtil.setToast(R.string.label_update_profile_fail);
            }

            @Override
            public void onTokenError() {
                updateAuthToken();
            }

            @Override
            public void onNetError(Throwable t) {
                ToastUtil.setToast(R.string.label_network_error_message);
            }
        });
    }

    private void savePhotoPath() {
        // Stores the saved icon path under the same "user_photo" key that logout removes.
        Preference.put("user_photo", userProfile.getIconPath());
    }
}
