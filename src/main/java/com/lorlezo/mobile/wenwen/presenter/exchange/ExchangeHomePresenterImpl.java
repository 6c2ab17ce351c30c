/*
 * Decides where the exchange entry leads by chaining up to three lookups. getExchangeInfo fetches
 * the user's accounts; if the mobile phone is non-blank it fetches identity info with this
 * presenter as the callback, and otherwise it sends the view to update the phone. On identity
 * success the "exchange_type" preference picks the next step: "alipay" runs the Alipay account
 * lookup, "mobile" opens the mobile exchange, and any other value does nothing. An identity error
 * sends the view to the identity screen, and retryCall restarts the chain from the first lookup.
 */
package com.lorlezo.mobile.wenwen.presenter.exchange;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.ExchangeContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.exchange.ExchangeModel;
import com.lorlezo.mobile.wenwen.model.exchange.ExchangeModelImpl;
import com.lorlezo.mobile.wenwen.model.user.UserModel;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.AlipayAccount;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.IdentityInfo;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserAccounts;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.exchange.ExchangeHomeFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * 兑换界面的处理
 */
public class ExchangeHomePresenterImpl extends BasePresenterImpl<ExchangeHomeFragment> implements ExchangeContract.ExchangeHomePresenter, OnCheckFinishedListener<IdentityInfo> {

    private UserModel userModel;

    private ExchangeModel exchangeModel;

    public ExchangeHomePresenterImpl() {
        userModel = ModelBeanFactory.getBean(UserModelImpl.class);

        exchangeModel = ModelBeanFactory.getBean(ExchangeModelImpl.class);
    }


    /**
     * A body-less identity success only shows a toast, so the chain stops without routing
     * anywhere.
     */
    @Override
    public void onSuccess() {
        ToastUtil.setToast(R.string.label_no_response_body);
    }

    /**
     * The exchange type comes from a stored preference, not from the identity response, so it must
     * be written before this runs; when it is unset the default "" falls into the default branch
     * and nothing happens, with no toast.
     */
    @Override
    public void onSuccess(BaseResponse<IdentityInfo> data) {
        String exchangeType = Preference.getString("exchange_type", "");
        switch (exchangeType) {
            case "alipay":
                this.getAlipayAccount();
                break;
            case "mobile":
                if (this.getView() != null) {
                    this.getView().toExchangeMobile();
                }

                break;
            default:
                break;
        }
    }

    /**
     * An identity error, as distinct from a token or network failure, is taken to mean identity
     * details are missing and opens the identity screen.
     */
    @Override
    public void onError() {
        if (this.getView() != null) {
            this.getView().toIdentityInfo();
        }
    }

    @Override
    public void onTokenError() {
        this.updateAuthToken();
    }

    @Override
    public void onNetError(Throwable t) {
        ToastUtil.setToast(R.string.label_network_error_message);
    }

    @Override
    public void getExchangeInfo() {
        userModel.showUserAccounts(new OnCheckFinishedListener<UserAccounts>() {
            @Override
            public void onSuccess() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onSuccess(BaseResponse<UserAccounts> data) {
                // A number that is null, empty or only spaces, for example "  ", counts as no
                // phone and sends the user to update it before identity is checked.
                if (StringUtils.isNotBlank(data.getData().getMobile().getMobilePhone())) {
                    getIdentityInfo();
                } else {
                    if (ExchangeHomePresenterImpl.this.getView() != null) {
                        ExchangeHomePresenterImpl.this.getView().toUpdateUserMobilePhone();
                    }
                }
            }

            // An error from the accounts lookup leads to the same phone-update screen as a blank
            // number.
            @Override
            public void onError() {
                if (ExchangeHomePresenterImpl.this.getView() != null) {
                    ExchangeHomePresenterImpl.this.getView().toUpdateUserMobilePhone();
                }
            }

            @Override
            public void onTokenError() {
                ExchangeHomePresenterImpl.this.updateAuthToken();
            }

            @Override
            public void onNetError(Throwable t) {
                ToastUtil.setToast(R.string.label_network_error_message);
            }
        });
    }

    /**
     * This presenter is the callback here, so the result arrives in the class-level onSuccess and
     * onError above.
     */
    @Override
    public void getIdentityInfo() {
        userModel.showUserIdentityInfo(this);
    }

    @Override
    public void getAlipayAccount() {
        // An error from the account lookup, or a success with an empty account string, opens
        // the binding screen.
        exchangeModel.showAlipayAccount(new OnCheckFinishedListener<AlipayAccount>() {
            @Override
            public void onSuccess() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onSuccess(BaseResponse<AlipayAccount> data) {
                // The check uses isEmpty rather than isNotBlank, so an account made only of spaces
                // counts as bound and opens the exchange screen.
                if (!data.getData().getAlipayAccount().isEmpty()) {
                    if (ExchangeHomePresenterImpl.this.getView() != null) {
                        ExchangeHomePresenterImpl.this.getView().toExchangeAlipay(data.getData());
                    }
                } else if (ExchangeHomePresenterImpl.this.getView() != null) {
                    ExchangeHomePresenterImpl.this.getView().toAlipayAccount();
                }
            }

            @Override
            public void onError() {
                if (ExchangeHomePresenterImpl.this.getView() != null) {
                    ExchangeHomePresenterImpl.this.getView().toAlipayAccount();
                }
            }

            @Override
            public void onTokenError() {
                ExchangeHomePresenterImpl.this.updateAuthToken();
            }

            @Override
            public void onNetError(Throwable t) {
                ToastUtil.setToast(R.string.label_network_error_message);
            }
        });
    }

    /**
     * Retry always restarts at the accounts lookup, so the phone and identity checks run again
     * even if the failure came in a later step.
     */
    @Override
    public void retryCall() {
        this.getExchangeInfo();
    }

}
