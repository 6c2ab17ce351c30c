/*
 * Fetches one vote's detail through the vote model and passes the vote to the view so it can draw
 * its choices. The presenter is its own callback. A success without a body and any other error are
 * both shown as the no-response-body toast. Network failures show the network toast, and token
 * errors trigger updateAuthToken.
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
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.VoteDetail;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.vote.VoteResultFragment;

import java.util.Map;

public class VoteResultPresenterImpl extends BasePresenterImpl<VoteResultFragment> implements VoteContract.VoteResultPresenter, OnCheckFinishedListener<VoteDetail> {

    private VoteModelImpl voteModelImpl = ModelBeanFactory.getBean(VoteModelImpl.class);

    private UserModel userModel = ModelBeanFactory.getBean(UserModelImpl.class);

    public VoteResultPresenterImpl() {
    }

    @Override
    public void getVoteDetail(Map<String, String> map) {
        // The map goes unchanged to the model, with this presenter as the callback.
        voteModelImpl.getVoteDetail(map, this);
    }

    @Override
    public void onSuccess() {
        ToastUtil.setToast(R.string.label_no_response_body);
    }

    @Override
    public void onSuccess(BaseResponse<VoteDetail> baseResponse) {
        if (getView() != null) {
            // Only the vote inside the detail is handed to the view, and only while the view is
            // still attached.
            getView().loadChoices(baseResponse.getData().getVote());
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

    @Override
    public void retryCall() {
        // Retry asks the view to fetch the detail again, so the view supplies the request values
        // again.
        if (getView() != null) {
            getView().getVoteDetail();
        }
    }
}
