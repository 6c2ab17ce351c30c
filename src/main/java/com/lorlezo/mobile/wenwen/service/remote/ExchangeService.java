/*
 * Retrofit endpoints for exchanging items for Alipay payouts or mobile fees, and for reading and
 * creating the Alipay account. Every call carries the user's token in X-Auth-Token.
 */
package com.lorlezo.mobile.wenwen.service.remote;

import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.AlipayAccount;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.ExchangeAlipay;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.ExchangeMobile;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ExchangeService {

    /**
     * The body is form-encoded, so item_id travels as a form field and the signed body text is the
     * encoded form, for example item_id=3.
     */
    @FormUrlEncoded
    @POST("/v1/exchanges/alipay")
    Call<BaseResponse<String>> applyAlipayExchange(@Header("X-Auth-Token") String authToken, @Field("item_id") int id);

    @FormUrlEncoded
    @POST("/v1/exchanges/alipay/account")
    Call<BaseResponse<String>> createAlipayAccount(@Header("X-Auth-Token") String authToken, @Field("alipay_account") String alipayAccount);

    @GET("/v1/exchanges/alipay")
    Call<BaseResponse<ExchangeAlipay>> showAlipayExchange(@Header("X-Auth-Token") String authToken);

    @GET("/v1/exchanges/alipay/account")
    Call<BaseResponse<AlipayAccount>> showAlipayAccount(@Header("X-Auth-Token") String authToken);

    @FormUrlEncoded
    @POST("/v1/exchanges/mobile")
    Call<BaseResponse<String>> applyMobileFeeExchange(@Header("X-Auth-Token") String authToken, @Field("item_id") int id);

    @GET("/v1/exchanges/mobile")
    Call<BaseResponse<ExchangeMobile>> showMobileFeeExchange(@Header("X-Auth-Token") String authToken);
}
