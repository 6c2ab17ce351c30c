/*
 * One history row; point is a plain int, and the created date stays as the server's text and is
 * never parsed here.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.user;

/**
 * One credit or exchange of points.
 */
public class TaskHistory {
    private String taskName;
    private int point;
    private String ocdCreatedDate;

    public String getTaskName() {
        return taskName;
    }

    public int getPoint() {
        return point;
    }

    public String getOcdCreatedDate() {
        return ocdCreatedDate;
    }
}
