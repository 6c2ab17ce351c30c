/*
 * A profiling question that is also a multi-type list item: getItemType returns the server's
 * itemType, which the list adapter uses to pick the row layout.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.survey;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One profiling question; item type 1 is typed in, 2 is picked.
 */
public class Question implements MultiItemEntity, Serializable {
    private String id;
    private String question;
    private List<Choice> choice;
    /**
     * A missing value reads as 0, which matches neither type 1 nor type 2.
     */
    private int itemType;
    private String answer;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public List<Choice> getChoice() {
        return choice;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * The member's reply is stored here through this setter alone.
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
