/*
 * Submits the user's vote choice through the vote model. When the server accepts it, the presenter
 * reloads the user's info so the stored current points are refreshed, and only then moves the view
 * to the result screen. The presenter is its own listener for the submit call, and an anonymous
 * listener handles the user-info fetch. Both listeners answer a token error by calling
 * updateAuthToken. retryCall sends the user back through the view's submit path.
 */
package com.lorlezo.mobile.wenwen.presenter.vote;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.VoteContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.user.UserModel;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.model.vote.VoteModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserInfos;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.vote.VoteChoiceFragment;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class VoteChoicePresenterImpl extends BasePresenterImpl<VoteChoiceFragment> implements VoteContract.VoteChoicePresenter, OnCheckFinishedListener<String> {

    /**
     * Both models are obtained from ModelBeanFactory when the presenter is built.
     */
    private VoteModelImpl voteModelImpl = ModelBeanFactory.getBean(VoteModelImpl.class);

    private UserModel userModel = ModelBeanFactory.getBean(UserModelImpl.class);

    public VoteChoicePresenterImpl() {
    }

    @Override
    public void submitChoice(Map<String, String> data) {
        String choice = data.get("voted_choice");
        // A blank choice or "0" counts as no choice, so no request is sent and only a toast is
        // shown. For example, {"voted_choice": "0"} shows the no-choice label.
        if (StringUtils.isNotBlank(choice) && !"0".equals(choice)) {
            voteModelImpl.submitChoice(data, this);
        } else {
            ToastUtil.setToast(R.string.label_vote_no_choice);
        }
    }

    @Override
    public void onSuccess() {
        // Both success overloads continue to getUserInfo, so the result screen opens only after
        // the user info has come back.
        getUserInfo();
    }

    @Override
    public void onSuccess(BaseResponse<String> baseResponse) {
        getUserInfo();
    }

    @Override
    public void onError() {
        // Any non-token error from the submit call is reported with the voted-again label.
        ToastUtil.setToast(R.string.label_voted_again);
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
    public void saveUserInfo(UserInfos userInfos) {
        // Only the current point value is kept from the user info, under the current_point
        // preference key.
        Preference.put("current_point", userInfos.getCurrentPoint());
    }

    @Override
    public void getUserInfo() {
        userModel.showUserInfo(new OnCheckFinishedListener<UserInfos>() {
            @Override
            public void onSuccess() {
                ToastUtil.setToast(R.string.label_no_response_body);
            }

            @Override
            public void onSuccess(BaseResponse<UserInfos> baseResponse) {
                // A null view means the fragment is gone, so the response is dropped and nothing
                // is saved or navigated.
                if (getView() != null) {
                    saveUserInfo(baseResponse.getData());
                    getView().toVoteResult();
                }
            }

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
        });
    }

    @Override
    public void retryCall() {
        // Retry goes back through the view's submitChoice rather than resending the earlier map,
        // so the choice is taken from the view again.
        if (getView() != null) {
            getView().submitChoice();
        }
    }
}
