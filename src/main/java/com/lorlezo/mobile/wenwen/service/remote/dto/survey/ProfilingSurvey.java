/*
 * Gson fills questionCollection with whatever element type T the caller declares. Serializable,
 * but writing it into a Bundle succeeds only if T is Serializable too.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.survey;

import java.io.Serializable;
import java.util.List;

/**
 * The profiling survey and whether the member has answered it.
 */
public class ProfilingSurvey<T> implements Serializable {
    /**
     * False when the JSON has no answered field.
     */
    private boolean answered;
    private List<T> questionCollection;
    private String title;
    private ProfilingRewardPoint rewardPoint;
    private String description;

    public boolean isAnswered() {
        return answered;
    }

    public List<T> getQuestionCollection() {
        return questionCollection;
    }

    public String getTitle() {
        return title;
    }

    public ProfilingRewardPoint getRewardPoint() {
        return rewardPoint;
    }

    public String getDescription() {
        return description;
    }
}
