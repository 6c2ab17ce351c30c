package com.lorlezo.mobile.wenwen.service.remote.dto.survey;

import java.io.Serializable;
import java.util.List;

/**
 * One choice of a profiling question; a province holds its cities in subChoice.
 */
public class Choice implements Serializable {
    private int id;
    private String content;
    private List<Choice> subChoice;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public List<Choice> getSubChoice() {
        return subChoice;
    }

    /** Text shown by the picker. */
    @Override
    public String toString() {
        return content;
    }
}
