/*
 * One vote as read from JSON, Serializable together with its Choices list so it can travel in a
 * Bundle. Most fields are read-only; votedChoice has only a setter, and isCountDown is derived
 * from countDown.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.vote;

import java.io.Serializable;
import java.util.List;

/**
 * One vote; countDown is the seconds left while it counts down, else 0.
 */
public class Vote implements Serializable {
    private int id;
    private String title;
    /**
     * Start and end times stay as server text; nothing here parses or compares them.
     */
    private String startTime;
    private String endTime;
    private int answerPoint;
    /**
     * Kept as text, not a number.
     */
    private String participateNum;
    private String voteImagePath;
    private boolean voted;
    private boolean expired;
    /**
     * Seconds left; 0 or a negative value means no countdown.
     */
    private int countDown;
    private List<Choices> choices;
    private String description;
    private String votedChoice;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getAnswerPoint() {
        return answerPoint;
    }

    public String getParticipateNum() {
        return participateNum;
    }

    public String getVoteImagePath() {
        return voteImagePath;
    }

    public boolean isVoted() {
        return voted;
    }

    public boolean isExpired() {
        return expired;
    }

    public int getCountDown() {
        return countDown;
    }

    public List<Choices> getChoices() {
        return choices;
    }

    public String getDescription() {
        return description;
    }

    public void setVotedChoice(String votedChoice) {
        this.votedChoice = votedChoice;
    }

    /**
     * Depends on countDown alone: e.g. 90 gives true and 0 gives false; expired is not checked.
     */
    public boolean isCountDown() {
        return countDown > 0;
    }
}
