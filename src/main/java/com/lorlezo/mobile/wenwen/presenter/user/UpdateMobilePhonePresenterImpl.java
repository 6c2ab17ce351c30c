package com.lorlezo.mobile.wenwen.presenter.user;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.UserContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.common.CommonModel;
import com.lorlezo.mobile.wenwen.model.common.CommonModelImpl;
import com.lorlezo.mobile.wenwen.model.user.UserModel;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.NoContent;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.StringUtil;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.user.UpdateMobilePhoneFragment;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UpdateMobilePhonePresenterImpl extends BasePresenterImpl<UpdateMobilePhoneFragment> implements UserContract.UpdateMobilePhonePresenter, OnCheckFinishedListener<String> {

    private CommonModel commonModel = ModelBeanFactory.getBean(CommonModelImpl.class);
    private UserModel userModel = ModelBeanFactory.getBean(UserModelImpl.class);

    @Override
    public void onError() {
        ToastUtil.setToast(R.string.label_no_response_body);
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
    public void onSuccess() {
        if(getView() != null)
            getView().onComplete();
    }

    @Override
    public void onSuccess(BaseResponse<String> response) {
        if(getView() != null)
            getView().onComplete();
    }

    @Override
    public void updateMobilePhone(Map<String, String> params) {
        // String.valueOf turns a missing value into the text "null", which passes the blank check,
        // so a missing key is left to the format checks below rather than producing the
        // blank-input toast.
        String mobilePhone = String.valueOf(params.get("mobile_phone"));
        String verificationCode = String.valueOf(params.get("verification_code"));
        if (StringUtils.isNotBlank(mobilePhone) && StringUtils.isNotBlank(verificationCode)) {
            String fixMPhone = mobilePhone.trim();
            String fixVerificationCode = verificationCode.trim();
            // Both checks must pass; failing either one gives the same toast.
            if(StringUtil.isMobileNum(fixMPhone) && StringUtil.isVerificationCode(fixVerificationCode)){
                params.put("mobile_phone", fixMPhone);
                params.put("verification_code", fixVerificationCode);
                userModel.updateUserMobilePhone(params, this);
            }else{
                ToastUtil.setToast(R.string.label_mobile_error_message_4);
            }
        } else{
            ToastUtil.setToast(R.string.label_mobile_error_message_3);
        }
    }

    @Override
    public void getVerificationCode(Map<String, String> params) {
        String mobilePhone = params.get("mobile_phone");
        if(StringUtils.isNotBlank(mobilePhone)){
            String fixMPhone = mobilePhone.trim();
            // A detached view also lands in the else branch, so even a valid number shows the
            // format error toast and no code is sent.
            if(StringUtil.isMobileNum(fixMPhone) && getView() != null){
                params.put("mobile_phone", fixMPhone);
                sendVerificationCode(params);
                // restart is called as soon as sendVerificationCode returns, without waiting for
                // the listener's result.
                getView().restart();
            }else{
                ToastUtil.setToast(R.string.label_mobile_error_message_2);
            }
        }else{
            ToastUtil.setToast(R.string.label_mobile_error_message_1);
        }
    }

    private void sendVerificationCode(Map<String, String> params){
        // Success needs no action; any server error is reported as sending too often, and a token
        // error only shows a toast without refreshing the token.
        commonModel.sendVerificationCode(params, new OnCheckFinishedListener<NoContent>() {
            @Override
            public void onSuccess() {}

            @Override
            public void onSuccess(BaseResponse<NoContent> response) {}

            @Override
            public void onError() {
                ToastUtil.setToast(R.string.label_mobile_send_too_often);
            }

            @Override
            public void onTokenError() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onNetError(Throwable t) {
                ToastUtil.setToast(R.string.label_network_error_message);
            }
        });
    }

    @Override
    public void retryCall() {
        // Retry goes back through the view, which holds the entered number and code.
        if (getView() != null)
            getView().updateMobilePhone();
    }
}
