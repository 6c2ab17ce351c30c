/*
 * Holds the points the profiling survey pays on completion; a value missing from the JSON reads as
 * 0.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.survey;

import java.io.Serializable;

/**
 * Points of the profiling survey.
 */
public class ProfilingRewardPoint implements Serializable {
    private int complete;

    public int getComplete() {
        return complete;
    }
}
