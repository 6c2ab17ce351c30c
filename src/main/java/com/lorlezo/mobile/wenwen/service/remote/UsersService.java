/*
 * Retrofit endpoints for the user's device, identity info, accounts, infos, profile, task history
 * and mobile phone. Each call sends the user's token in X-Auth-Token.
 */
package com.lorlezo.mobile.wenwen.service.remote;

import com.lorlezo.mobile.wenwen.service.remote.dto.user.IdentityInfo;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.TaskHistoryList;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserAccounts;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserInfos;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserProfile;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UsersService {
    /**
     * The _method query value travels with a POST, and UrlInterceptor signs the request with this
     * value as the method.
     */
    @POST("/v1/users/device")
    Call<BaseResponse<String>> updateUserDevice(@Header("X-Auth-Token") String authToken, @Query("_method") String method, @Body Map<String, String> data);

    @POST("/v1/users/identity/info")
    Call<BaseResponse<String>> createUserIdentityInfo(@Header("X-Auth-Token") String authToken, @Body Map<String, String> data);

    @GET("/v1/users/identity/info")
    Call<BaseResponse<IdentityInfo>> showUserIdentityInfo(@Header("X-Auth-Token") String authToken);

    @GET("/v1/users/accounts")
    Call<BaseResponse<UserAccounts>> showUserAccounts(@Header("X-Auth-Token") String authToken);

    @GET("/v1/users/infos")
    Call<BaseResponse<UserInfos>> showUserInfos(@Header("X-Auth-Token") String authToken);

    @GET("/v1/users/profiles")
    Call<BaseResponse<UserProfile>> showUserProfile(@Header("X-Auth-Token") String authToken);

    @POST("/v1/users/profiles")
    Call<BaseResponse<List>> updateUserProfile(@Header("X-Auth-Token") String authToken, @Body UserProfile userProfile);

    /**
     * Each map entry becomes a query parameter, with the Integer value written as text, for
     * example page=2.
     */
    @GET("/v1/users/task_histories")
    Call<BaseResponse<TaskHistoryList>> showTaskHistory(@Header("X-Auth-Token") String authToken, @QueryMap Map<String, Integer> data);

    /**
     * Like updateUserDevice, this posts a body map with a _method override that is signed in place
     * of POST.
     */
    @POST("/v1/users/mobile_phone")
    Call<BaseResponse<String>> updateUserMobilePhone(@Header("X-Auth-Token") String authToken, @Query("_method") String method, @Body Map<String, String> data);

}
