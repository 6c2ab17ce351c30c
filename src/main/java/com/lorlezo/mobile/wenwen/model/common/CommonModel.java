/*
 * Declares shared remote operations: image upload, sending a verification code and fetching the
 * location list. Each method returns void and hands its typed result to an
 * OnCheckFinishedListener.
 */
package com.lorlezo.mobile.wenwen.model.common;

import com.lorlezo.mobile.wenwen.model.BaseModel;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.NoContent;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.Province;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.UploadFile;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface CommonModel extends BaseModel {
    void uploadFiles(File file, OnCheckFinishedListener<UploadFile> listener);
    void sendVerificationCode(Map<String, String> params, OnCheckFinishedListener<NoContent> listener);
    void getLocations(OnCheckFinishedListener<List<Province>> listener);
}
