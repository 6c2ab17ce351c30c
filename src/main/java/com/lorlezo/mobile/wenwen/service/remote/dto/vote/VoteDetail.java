package com.lorlezo.mobile.wenwen.service.remote.dto.vote;

/**
 * One vote with its current counts.
 */
public class VoteDetail {
    private Vote vote;

    public Vote getVote() {
        return vote;
    }
}
