package com.lorlezo.mobile.wenwen.presenter.user;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.UserContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.exchange.ExchangeModel;
import com.lorlezo.mobile.wenwen.model.exchange.ExchangeModelImpl;
import com.lorlezo.mobile.wenwen.model.user.UserModel;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.AlipayAccount;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.user.IdentityInfoFragment;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class IdentityInfoPresenterImpl extends BasePresenterImpl<IdentityInfoFragment> implements UserContract.IdentityInfoPresenter, OnCheckFinishedListener<String> {

    private UserModel userModel = ModelBeanFactory.getBean(UserModelImpl.class);
    private ExchangeModel exchangeModel = ModelBeanFactory.getBean(ExchangeModelImpl.class);

    @Override
    public void onSuccess() {
        // The preference defaults to "", so a missing value falls to the default branch and
        // nothing follows the submission.
        switch (Preference.getString("exchange_type", "")) {
            case "alipay":
                getAlipayAccount();
                break;
            case "mobile":
                if (getView() != null)
                    getView().toExchangeMobile();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(BaseResponse<String> response) {
        // Same routing as the body-less success, so both success forms behave alike.
        switch (Preference.getString("exchange_type", "")) {
            case "alipay":
                getAlipayAccount();
                break;
            case "mobile":
                if (getView() != null)
                    getView().toExchangeMobile();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError() {
        ToastUtil.setToast(R.string.label_identity_info_error);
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
    public void addIdentityInfo(Map<String, String> identityInfo) {
        // Expects the keys "identity_number" and "real_name"; a missing key gives null, which
        // counts as blank.
        String identityNum = identityInfo.get("identity_number");
        String realName = identityInfo.get("real_name");
        if (StringUtils.isNotBlank(identityNum) && StringUtils.isNotBlank(realName)) {
            String fixNum = identityNum.trim();
            // Only the length is checked: after trimming, 15 or 18 characters pass, so "
            // 110101199001011234 " becomes an 18-character number and is accepted. The trimmed
            // value is written back into the caller's map before sending.
            if(fixNum.length() == 18 || fixNum.length() == 15){
                identityInfo.put("identity_number", fixNum);
                userModel.createUserIdentityInfo(identityInfo, this);
            } else{
                ToastUtil.setToast(R.string.label_identity_info_error);
            }
        } else {
            ToastUtil.setToast(R.string.label_identity_info_no_input);
        }
    }

    @Override
    public void getAlipayAccount() {
        exchangeModel.showAlipayAccount(new OnCheckFinishedListener<AlipayAccount>() {
            @Override
            public void onSuccess() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onSuccess(BaseResponse<AlipayAccount> response) {
                // An empty account string means no Alipay account is set, so the view goes to
                // account entry instead of the exchange.
                if (!response.getData().getAlipayAccount().isEmpty()) {
                    if (getView() != null)
                        getView().toExchangeAlipay(response.getData());
                } else if (getView() != null) {
                    getView().toAlipayAccount();
                }
            }

            @Override
            public void onError() {
                // A failed lookup is handled like a missing account and sends the view to account
                // entry.
                if (getView() != null)
                    getView().toAlipayAccount();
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
        // Retry goes back through the view because the presenter keeps no copy of the submitted
        // map.
        if(getView() != null)
            getView().addIdentityInfo();
    }

}
