/*
 * Retrofit endpoints for the location list, for sending an SMS verification code, and for
 * uploading a file with the user's token.
 */
package com.lorlezo.mobile.wenwen.service.remote;

import com.lorlezo.mobile.wenwen.service.remote.dto.common.NoContent;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.Province;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.UploadFile;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CommonService {

    @GET("/v1/services/locations")
    Call<BaseResponse<List<Province>>> locations();

    @POST("/v1/services/sms/verification_code")
    Call<BaseResponse<NoContent>> sendVerificationCode(@Body Map<String, String> data);

    /**
     * The request body is sent as given. When it is a MultipartBody, UrlInterceptor does not read
     * it, so the upload is signed without body text.
     */
    @POST("/v1/services/upload_files")
    Call<BaseResponse<UploadFile>> uploadFile(@Header("X-Auth-Token") String authToken, @Body RequestBody requestBody);
}
