/*
 * One entry of the not-answered survey list, filled by Gson and read-only afterwards. Serializable
 * along with its RewardPoint, so it can be written into a Bundle.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.survey;

import java.io.Serializable;

/**
 * One row of the survey list.
 */
public class SopSurvey implements Serializable {
    private int id;
    private String title;
    private int loi;
    /**
     * Null when the JSON has no reward point.
     */
    private RewardPoint rewardPoint;
    private String category;
    private String description;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getLoi() {
        return loi;
    }

    public RewardPoint getRewardPoint() {
        return rewardPoint;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }
}
