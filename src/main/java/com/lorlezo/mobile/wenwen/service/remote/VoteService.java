/*
 * Retrofit endpoints for listing votes, reading one vote, and submitting a choice. Each call
 * carries the user's token in X-Auth-Token.
 */
package com.lorlezo.mobile.wenwen.service.remote;

import com.lorlezo.mobile.wenwen.service.remote.dto.vote.VoteDetail;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.VoteList;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface VoteService {

    /**
     * Each map entry becomes a query parameter of the list request.
     */
    @GET("/v1/votes")
    Call<BaseResponse<VoteList>> getVoteList(@Header("X-Auth-Token") String authToken, @QueryMap Map<String, Integer> data);

    @GET("/v1/votes/{id}")
    Call<BaseResponse<VoteDetail>> getVoteDetail(@Header("X-Auth-Token") String authToken, @Path("id") String voteId);

    /**
     * The choice is form-encoded as the voted_choice field and posted to the same path that
     * getVoteDetail reads.
     */
    @FormUrlEncoded
    @POST("/v1/votes/{id}")
    Call<BaseResponse<String>> submitChoice(@Header("X-Auth-Token") String authToken, @Path("id") String voteId, @Field("voted_choice") String choiceId);
}
