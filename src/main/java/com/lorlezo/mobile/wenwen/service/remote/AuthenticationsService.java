/*
 * Retrofit endpoints for logging in by email, phone password, SMS code, device, or as a guest.
 * Each one posts a body map and returns an auth token. Logout instead sends the current token in
 * the X-Auth-Token header.
 */
package com.lorlezo.mobile.wenwen.service.remote;

import com.lorlezo.mobile.wenwen.service.remote.dto.AuthToken;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthenticationsService {
    @POST("/v1/authentications/email_password")
    Call<BaseResponse<AuthToken>> loginByEmailPassword(@Query("_method") String method, @Body Map<String, String> data);

    @POST("/v1/authentications/mobile_phone_password")
    Call<BaseResponse<AuthToken>> loginByMobilePassword(@Query("_method") String method, @Body Map<String, String> data);

    @POST("/v1/authentications/mobile_phone_verification_code")
    Call<BaseResponse<AuthToken>> loginByMobileSMS(@Body Map<String, String> data);

    @POST("/v1/authentications/device")
    Call<BaseResponse<AuthToken>> loginByDeviceID(@Body Map<String, String> data);

    @POST("/v1/authentications/guest")
    Call<BaseResponse<AuthToken>> createGuestUser(@Body Map<String, String> data);

    @POST("/v1/authentications/logout")
    Call<BaseResponse<String>> logout(@Header("X-Auth-Token") String authToken);
}
