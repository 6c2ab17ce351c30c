/*
 * One page of history rows; null rather than empty when the JSON has no taskHistory.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.user;

import java.util.List;

/**
 * One page of task history.
 */
public class TaskHistoryList {
    private List<TaskHistory> taskHistory;

    public List<TaskHistory> getTaskHistory() {
        return taskHistory;
    }
}
