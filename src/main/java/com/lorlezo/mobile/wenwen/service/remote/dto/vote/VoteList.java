/*
 * One page of votes; the list is null when the JSON has no votes.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.vote;

import java.util.List;

/**
 * One page of votes.
 */
public class VoteList {
    private List<Vote> votes;

    public List<Vote> getVotes() {
        return votes;
    }
}
