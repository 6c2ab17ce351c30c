/*
 * Implements the vote operations on a VoteService proxy built once in the constructor. Before each
 * request it reads the saved "X-Auth-Token" value, then passes the resulting Call with the
 * listener to RetrofitNetHelper.enqueueCall.
 */
package com.lorlezo.mobile.wenwen.model.vote;

import com.lorlezo.mobile.wenwen.model.BaseModelImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.RetrofitNetHelper;
import com.lorlezo.mobile.wenwen.service.remote.VoteService;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.VoteDetail;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.VoteList;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.Preference;

import java.util.Map;

import retrofit2.Call;

public class VoteModelImpl extends BaseModelImpl implements VoteModel {

    private final String TAG = "VoteModelImpl";
    private VoteService voteService;

    public VoteModelImpl() {
        voteService = RetrofitNetHelper.getApiService(VoteService.class);
    }

    @Override
    public void getVoteList(Map<String, Integer> params, OnCheckFinishedListener<VoteList> listener) {
        String authToken = Preference.getString("X-Auth-Token", "");
        Call<BaseResponse<VoteList>> call = voteService.getVoteList(authToken, params);
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void getVoteDetail(Map<String, String> params, OnCheckFinishedListener<VoteDetail> listener) {
        String authToken = Preference.getString("X-Auth-Token", "");
        // Only the "id" entry of params is used and other keys are ignored; if "id" is absent,
        // Map.get yields null and that null is passed to the service.
        Call<BaseResponse<VoteDetail>> call = voteService.getVoteDetail(authToken, params.get("id"));
        RetrofitNetHelper.enqueueCall(call, listener);
    }

    @Override
    public void submitChoice(Map<String, String> params, OnCheckFinishedListener<String> listener) {
        String authToken = Preference.getString("X-Auth-Token", "");
        // Reads exactly two keys, "id" and "voted_choice", and passes them as separate service
        // arguments; a missing key becomes null.
        Call<BaseResponse<String>> call = voteService.submitChoice(authToken, params.get("id"), params.get("voted_choice"));
        RetrofitNetHelper.enqueueCall(call, listener);
    }
}
