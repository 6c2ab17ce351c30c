/*
 * Groups the paired view and presenter interfaces for the exchange screens: an exchange home
 * screen, a mobile exchange, an Alipay exchange and Alipay account entry. Each presenter interface
 * declares fetch or submit actions. Its matching view declares display callbacks and "to…"
 * navigation targets. Data crosses the boundary as the exchange and user DTOs imported here, or as
 * plain strings.
 */
package com.lorlezo.mobile.wenwen.contract;

import com.lorlezo.mobile.wenwen.presenter.BasePresenter;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.AlipayAccount;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.ExchangeAlipay;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.ExchangeMobile;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserInfos;
import com.lorlezo.mobile.wenwen.view.BaseView;

/**
 * Serves only as a namespace; the nested interfaces are implicitly static and the class declares
 * nothing of its own.
 */
public class ExchangeContract {
    public interface ExchangeHomeView extends BaseView {
        void toExchangeMobile();
        /**
         * Takes an AlipayAccount object, while AlipayAccountView.toExchangeAlipay takes only a
         * String account, so the two routes into the Alipay exchange carry different data.
         */
        void toExchangeAlipay(AlipayAccount alipayAccount);
        void toAlipayAccount();
        void toIdentityInfo();
        void toUpdateUserMobilePhone();
    }

    public interface ExchangeHomePresenter extends BasePresenter {
        void getExchangeInfo();
        void getAlipayAccount();
        void getIdentityInfo();
    }

    public interface ExchangeMobileView extends BaseView {
        void showExchangeMobileInfo(ExchangeMobile exchangeMobileInfo);
        void toExchangeFinish();
    }

    public interface ExchangeMobilePresenter extends BasePresenter {
        void getExchangeMobileInfo();
        /**
         * The same getUserInfo/saveUserInfo(UserInfos) pair recurs in the Alipay exchange,
         * profiling survey and vote choice presenters.
         */
        void getUserInfo();
        void saveUserInfo(UserInfos userInfos);
        void applyExchangeMobile(String itemId);
    }

    public interface ExchangeAlipayView extends BaseView {
        void showExchangeAlipayInfo(ExchangeAlipay exchangeAlipay);
        void toExchangeFinish();
    }

    public interface ExchangeAlipayPresenter extends BasePresenter {
        void getExchangeAlipayInfo();
        void getUserInfo();
        void saveUserInfo(UserInfos userInfos);
        /**
         * The chosen exchange item's id arrives as a bare String here.
         */
        void applyExchangeAlipay(String itemId);
    }

    public interface AlipayAccountView extends BaseView {
        void addAlipayAccount();
        void toExchangeAlipay(String account);
    }

    public interface AlipayAccountPresenter extends BasePresenter {
        void addAlipayAccount(String alipayAccount);
    }
}
