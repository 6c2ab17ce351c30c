/*
 * One vote choice and its tally; int fields read 0 when missing, so a choice nobody picked shows a
 * votedCount of 0.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.vote;

import java.io.Serializable;

/**
 * One vote choice with its count.
 */
public class Choices implements Serializable {
    private int id;
    private String content;
    private int votedCount;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getVotedCount() {
        return votedCount;
    }
}
