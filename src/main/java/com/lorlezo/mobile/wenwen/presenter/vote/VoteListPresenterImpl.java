/*
 * Loads a page of votes through the vote model and shows either the list or an empty state on the
 * view. The presenter is the callback for that request. Every view call is guarded by a null
 * check, so responses that arrive after the fragment is gone are ignored.
 */
package com.lorlezo.mobile.wenwen.presenter.vote;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.VoteContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.vote.VoteModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.Vote;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.VoteList;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.vote.VoteListFragment;

import java.util.List;
import java.util.Map;

public class VoteListPresenterImpl extends BasePresenterImpl<VoteListFragment> implements VoteContract.VoteListPresenter, OnCheckFinishedListener<VoteList> {

    private VoteModelImpl voteModelImpl = ModelBeanFactory.getBean(VoteModelImpl.class);

    /**
     * Replaced by each successful response that has data, and may become null when the server
     * sends no votes.
     */
    private List<Vote> voteList;

    public VoteListPresenterImpl() {
    }

    @Override
    public void getVoteList(Map<String, Integer> data) {
        // The map goes unchanged to the model, with this presenter as the callback.
        voteModelImpl.getVoteList(data, this);
    }

    @Override
    public void onSuccess() {
        // A success with no body is shown as the empty state, the same as an empty list.
        if (getView() != null) {
            getView().showNoData();
        }
    }

    @Override
    public void onSuccess(BaseResponse<VoteList> baseResponse) {
        if (getView() != null) {
            voteList = baseResponse.getData().getVotes();
            // A null list and an empty list both lead to showNoData. Only a list with at least one
            // vote is shown.
            if (voteList != null && voteList.size() > 0) {
                getView().showVoteList(voteList);
            } else {
                getView().showNoData();
            }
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
        // Network failures go to the view's error state instead of a toast, unlike onError.
        if (getView() != null) {
            getView().showNetError();
        }
    }

    @Override
    public void retryCall() {
        // Retry refreshes through the view instead of repeating the stored request parameters.
        if (getView() != null){
            getView().refresh();
        }
    }
}
