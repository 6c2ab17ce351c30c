/*
 * Implements CommonModel over a CommonService obtained once from RetrofitNetHelper in the
 * constructor. Each method builds its call on that shared service and passes it, with the caller's
 * listener, to RetrofitNetHelper.enqueueCall.
 */
package com.lorlezo.mobile.wenwen.model.common;

import com.lorlezo.mobile.wenwen.model.BaseModelImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.RetrofitNetHelper;
import com.lorlezo.mobile.wenwen.service.remote.CommonService;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.NoContent;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.Province;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.UploadFile;
import com.lorlezo.mobile.wenwen.util.Preference;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CommonModelImpl extends BaseModelImpl implements CommonModel {
    private CommonService commonService;
    private final String TAG = "CommonModelImpl";

    public CommonModelImpl() {
        commonService = RetrofitNetHelper.getApiService(CommonService.class);
    }

    @Override
    public void uploadFiles(File file, OnCheckFinishedListener<UploadFile> listener) {
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", "IMAGE")
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file))
                .build();

        // Only this upload sends an auth header. The token comes from Preference under
        // "X-Auth-Token" and defaults to an empty string when none is stored.
        RetrofitNetHelper.enqueueCall(commonService.uploadFile(Preference.getString("X-Auth-Token", ""), requestBody), listener);
    }

    @Override
    public void sendVerificationCode(Map<String, String> params, OnCheckFinishedListener<NoContent> listener) {
        // Passes the caller's map through unchanged, and no token is added.
        RetrofitNetHelper.enqueueCall(commonService.sendVerificationCode(params), listener);
    }

    @Override
    public void getLocations(OnCheckFinishedListener<List<Province>> listener) {
        RetrofitNetHelper.enqueueCall(commonService.locations(), listener);
    }
}
