/*
 * Binds each TaskHistory record to one row of the list, filling the title, points and date views
 * of the layout passed to the constructor.
 */
package com.lorlezo.mobile.wenwen.view.user;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.TaskHistory;

import java.util.List;

public class TaskHistoryAdapter extends BaseQuickAdapter<TaskHistory, BaseViewHolder> {
    private static final String TAG = TaskHistoryAdapter.class.getSimpleName();
    public TaskHistoryAdapter(int layoutResId, List<TaskHistory> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskHistory item) {
        helper.setText(R.id.tv_task_history_title, item.getTaskName());
        // The point value is converted to text before it is set.
        helper.setText(R.id.tv_task_history_points, String.valueOf(item.getPoint()));
        helper.setText(R.id.tv_task_history_date, item.getOcdCreatedDate());

    }
}
