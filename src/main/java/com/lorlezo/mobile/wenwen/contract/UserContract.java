/*
 * Declares view and presenter interfaces for user screens: home, task history, account settings,
 * profile editing, system settings, identity info and mobile-phone change. Presenters take request
 * data as maps, DTOs or a File. Views show results and navigate, including into the exchange flow
 * from the identity-info screen. Several requests mirror one another across screens, such as
 * addIdentityInfo in the system-setting and identity-info contracts and getVerificationCode in the
 * phone-change and login contracts.
 */
package com.lorlezo.mobile.wenwen.contract;

import com.lorlezo.mobile.wenwen.presenter.BasePresenter;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.Province;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.AlipayAccount;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.TaskHistory;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserProfile;
import com.lorlezo.mobile.wenwen.view.BaseView;

import java.io.File;
import java.util.List;
import java.util.Map;

public class UserContract {

    /**
     * Both home interfaces are empty and add nothing to their base interfaces.
     */
    public interface UserHomeView extends BaseView {}

    public interface UserHomePresenter extends BasePresenter {}

    public interface TaskHistoryView extends BaseView {
        /**
         * Paired with refresh and loadMore on the view and with an empty-result showNoData and a
         * showNetError path.
         */
        void showTaskHistory(List<TaskHistory> taskHistories);
        void showNetError();
        void showNoData();
        void refresh();
        void loadMore();
    }

    public interface TaskHistoryPresenter extends BasePresenter {
        /**
         * Unlike most requests here, this map's values are Integer rather than String.
         */
        void getTaskHistory(Map<String, Integer> params);
    }

    public interface AccountSettingView extends BaseView {
        void toLoginByVerification();
        void showEmailAddress(String emailAddress);
        void showMobilePhone(String mobilePhone);
        void toUpdateMobilePhone();
    }

    public interface AccountSettingPresenter extends BasePresenter {
        void getAccounts();
        void logout();
    }

    public interface EditProfileView extends BaseView{
        void showProfile(UserProfile profile);
        void toUpdateNick();
        /**
         * Receives the Province list that the presenter's getLocations fetches.
         */
        void initLocationData(List<Province> result);
        void showImg(String img);
    }

    public interface EditProfilePresenter extends BasePresenter {
        void getProfile();
        /**
         * The full UserProfile is passed together with the path of a newly picked photo.
         */
        void saveProfile(String photoPath, UserProfile userProfile);
        void getLocations();
        /**
         * Declares a separate file upload taking a File, alongside saveProfile's photo path.
         */
        void uploadFile(File file);
    }

    public interface SystemSettingView extends BaseView {
        void addIdentityInfo();
    }

    public interface SystemSettingPresenter extends BasePresenter {
        /**
         * Same signature as IdentityInfoPresenter.addIdentityInfo.
         */
        void addIdentityInfo(Map<String, String> params);
    }

    public interface IdentityInfoView extends BaseView {
        void addIdentityInfo();
        void toAlipayAccount();
        /**
         * Same signature as ExchangeHomeView.toExchangeAlipay, so identity entry can lead straight
         * into the Alipay or mobile exchange.
         */
        void toExchangeAlipay(AlipayAccount alipayAccount);
        void toExchangeMobile();
    }

    public interface IdentityInfoPresenter extends BasePresenter {
        void addIdentityInfo(Map<String, String> params);
        void getAlipayAccount();
    }

    public interface UpdateMobilePhoneView extends BaseView {
        void getVerificationCode();
        void toAccountSetting();
        void updateMobilePhone();
    }

    public interface UpdateMobilePhonePresenter extends BasePresenter {
        void getVerificationCode(Map<String, String> params);
        /**
         * Both phone-change requests take String maps, matching the verification-code calls in the
         * login contract.
         */
        void updateMobilePhone(Map<String, String> params);
    }
}
