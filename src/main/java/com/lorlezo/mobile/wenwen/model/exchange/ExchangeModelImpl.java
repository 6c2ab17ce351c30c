/*
 * Implements ExchangeModel by turning each request into a Retrofit call on an ExchangeService
 * built once in the constructor, then handing that call and the caller's listener to
 * RetrofitNetHelper.enqueueCall. Every method reads the X-Auth-Token preference when it is called
 * instead of caching it, so a token saved after this object is created is still used. The only
 * state shared between calls is the service instance, so the methods can be called in any order.
 */
package com.lorlezo.mobile.wenwen.model.exchange;

import com.lorlezo.mobile.wenwen.model.BaseModelImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.RetrofitNetHelper;
import com.lorlezo.mobile.wenwen.service.remote.ExchangeService;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.AlipayAccount;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.ExchangeAlipay;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.ExchangeMobile;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.Preference;

import retrofit2.Call;

public class ExchangeModelImpl extends BaseModelImpl implements ExchangeModel {
    private final String TAG = "ExchangeModelImpl";
    /**
     * Created once per model instance by RetrofitNetHelper.getApiService, and all six methods go
     * through it.
     */
    private ExchangeService exchangeService;

    public ExchangeModelImpl() {
        exchangeService = RetrofitNetHelper.getApiService(ExchangeService.class);
    }

    @Override
    public void showAlipayExchange(final OnCheckFinishedListener<ExchangeAlipay> listener) {
        // The token is looked up on each call and passed to the service as the first argument,
        // ahead of any request data.
        Call<BaseResponse<ExchangeAlipay>> call = exchangeService.showAlipayExchange(Preference.getString("X-Auth-Token", ""));
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void showAlipayAccount(final OnCheckFinishedListener<AlipayAccount> listener) {
        Call<BaseResponse<AlipayAccount>> call = exchangeService.showAlipayAccount(Preference.getString("X-Auth-Token", ""));
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void showMobileFeeExchange(final OnCheckFinishedListener<ExchangeMobile> listener) {
        Call<BaseResponse<ExchangeMobile>> call = exchangeService.showMobileFeeExchange(Preference.getString("X-Auth-Token", ""));
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void createAlipayAccount(final String account, final OnCheckFinishedListener<String> listener) {
        // The account is sent exactly as the caller passed it, with no trimming or format check
        // before the call.
        Call<BaseResponse<String>> call = exchangeService.createAlipayAccount(Preference.getString("X-Auth-Token", ""), account);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void applyAlipayExchange(final int itemId, final OnCheckFinishedListener<String> listener) {
        // itemId is forwarded as given; nothing here checks it against the user's balance or any
        // bound.
        Call<BaseResponse<String>> call = exchangeService.applyAlipayExchange(Preference.getString("X-Auth-Token", ""), itemId);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void applyMobileFeeExchange(final int itemId, final OnCheckFinishedListener<String> listener) {
        // Same as the Alipay apply: itemId goes to the service unchanged.
        Call<BaseResponse<String>> call = exchangeService.applyMobileFeeExchange(Preference.getString("X-Auth-Token", ""), itemId);
        RetrofitNetHelper.enqueueCall(call, listener);
    }
}
