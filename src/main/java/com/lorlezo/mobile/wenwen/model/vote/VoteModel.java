/*
 * Declares the vote operations: listing votes, fetching one vote's detail and submitting a choice,
 * each reporting its typed result only through the supplied OnCheckFinishedListener.
 */
package com.lorlezo.mobile.wenwen.model.vote;

import com.lorlezo.mobile.wenwen.model.BaseModel;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.VoteDetail;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.VoteList;

import java.util.Map;

public interface VoteModel extends BaseModel{

    void getVoteList(Map<String, Integer> params, OnCheckFinishedListener<VoteList> listener);

    void getVoteDetail(Map<String, String> params, OnCheckFinishedListener<VoteDetail> listener);

    void submitChoice(Map<String, String> params, OnCheckFinishedListener<String> listener);

}
