package com.lorlezo.mobile.wenwen.presenter.user;

import com.lorlezo.mobile.wenwen.contract.UserContract;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.presenter.BasePresenterImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.TaskHistory;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.TaskHistoryList;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.view.user.TaskHistoryFragment;

import java.util.List;
import java.util.Map;

public class TaskHistoryPresenterImpl extends BasePresenterImpl<TaskHistoryFragment> implements UserContract.TaskHistoryPresenter, OnCheckFinishedListener<TaskHistoryList> {

    private UserModelImpl userModelImpl = ModelBeanFactory.getBean(UserModelImpl.class);
    /**
     * Last fetched list; overwritten on each successful response.
     */
    private List<TaskHistory> taskHistoryList ;

    @Override
    public void onSuccess() {
        if (getView() != null)
            getView().showNoData();
    }

    @Override
    public void onSuccess(BaseResponse<TaskHistoryList> response) {
        if (getView() != null){
            taskHistoryList = response.getData().getTaskHistory();
            // A null or empty list shows the empty state, the same as a success without a body.
            if(taskHistoryList != null && taskHistoryList.size() > 0)
                getView().showTaskHistory(taskHistoryList);
            else
                getView().showNoData();
        }
    }

    @Override
    public void onError() {
        // Server errors are shown with the same view state as network failures.
        if (getView() != null)
            getView().showNetError();
    }

    @Override
    public void onTokenError() {
        updateAuthToken();
    }

    @Override
    public void onNetError(Throwable t) {
        if (getView() != null)
            getView().showNetError();
    }

    @Override
    public void getTaskHistory(Map<String, Integer> params) {
        userModelImpl.showTaskHistory(params, this);
    }

    @Override
    public void retryCall() {
        if (getView() != null)
            getView().refresh();
    }
}
