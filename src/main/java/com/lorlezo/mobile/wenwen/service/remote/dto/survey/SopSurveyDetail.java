/*
 * Survey detail as read from JSON; unlike SopSurvey it is not Serializable, so it cannot be put
 * into a Bundle as it is.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.survey;

import java.util.List;

/**
 * Detail of one survey; url is the start page (SSI).
 */
public class SopSurveyDetail {
    private String title;
    private RewardPoint rewardPoint;
    private boolean realtime;
    private int loi;
    /**
     * Null rather than empty when the JSON has no precautions, so check before iterating.
     */
    private List<String> precautions;
    private String url;

    public String getTitle() {
        return title;
    }

    public RewardPoint getRewardPoint() {
        return rewardPoint;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public int getLoi() {
        return loi;
    }

    public List<String> getPrecautions() {
        return precautions;
    }

    public String getUrl() {
        return url;
    }
}
