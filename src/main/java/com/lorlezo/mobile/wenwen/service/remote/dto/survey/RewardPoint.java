package com.lorlezo.mobile.wenwen.service.remote.dto.survey;

import java.io.Serializable;

/**
 * Points a survey pays on complete.
 */
public class RewardPoint implements Serializable {
    private int complete;

    public int getComplete() {
        return complete;
    }
}
