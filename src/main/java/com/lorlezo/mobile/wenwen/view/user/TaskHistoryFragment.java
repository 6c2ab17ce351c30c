/*
 * Shows the user's task history as a paged list with pull-to-refresh and scroll-triggered loading.
 * refresh and loadMore both ask the presenter for a page of PAGE_SIZE items. The isRefresh flag
 * they set tells the callbacks whether to replace the list or append to it, and whether a failure
 * shows a full-screen error or empty view or a footer error with a toast. Paging ends when a page
 * comes back short or empty, or once a page beyond MAX_PAGE is requested.
 */
package com.lorlezo.mobile.wenwen.view.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.UserContract;
import com.lorlezo.mobile.wenwen.presenter.user.TaskHistoryPresenterImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.TaskHistory;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskHistoryFragment extends BaseFragment<TaskHistoryPresenterImpl> implements UserContract.TaskHistoryView, SwipeRefreshLayout.OnRefreshListener{
    private final static String TAG = TaskHistoryFragment.class.getSimpleName();
    private SwipeRefreshLayout taskHistoryRefreshLayout;
    private RecyclerView rvTaskHistory;
    private View errorView;
    private View noDataView;
    private TaskHistoryAdapter taskHistoryAdapter;
    private List<TaskHistory> taskHistoryItems;
    private ProgressBar progressBar;
    private static final int PAGE_SIZE = 8;
    private static final int MAX_PAGE = 5;
    /**
     * Page number of the latest request; it starts at 1, is reset by refresh and is increased by
     * loadMore.
     */
    private int nextRequestPage = 1;
    /**
     * Set by the latest refresh or loadMore and read by every callback to decide how a result is
     * shown.
     */
    private Boolean isRefresh = true;

    public static TaskHistoryFragment newInstance() {
        TaskHistoryFragment fragment = new TaskHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        taskHistoryRefreshLayout = rootView.findViewById(R.id.task_history_refresh_layout);
        taskHistoryRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        rvTaskHistory = rootView.findViewById(R.id.rv_task_history);
        rvTaskHistory.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rvTaskHistory.setItemAnimator(new DefaultItemAnimator());
        rvTaskHistory.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.colorTextGray)));
        // Inflated with the list's parent only for layout params; the views are attached later
        // through setEmptyView.
        noDataView = getActivity().getLayoutInflater().inflate(R.layout.content_empty_view, (ViewGroup) rvTaskHistory.getParent(), false);
        errorView = getActivity().getLayoutInflater().inflate(R.layout.content_error_view, (ViewGroup) rvTaskHistory.getParent(), false);
        taskHistoryItems = new ArrayList<TaskHistory>();
        // The adapter starts with this list; showTaskHistory later points the field at each
        // refreshed list.
        taskHistoryAdapter = new TaskHistoryAdapter(R.layout.content_task_history_item, taskHistoryItems);
    }

    @Override
    protected String getToolbarTitle() {
        Preference.put("toolbar_type", "others");
        return getString(R.string.label_task_history);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_history;
    }

    @Override
    protected TaskHistoryPresenterImpl loadPresenter() {
        return presenter = new TaskHistoryPresenterImpl();
    }

    @Override
    protected void initData() {
        rvTaskHistory.setAdapter(taskHistoryAdapter);
        // First load: the adapter is attached before onRefresh so the loading view can be shown as
        // its empty view.
        onRefresh();
    }

    @Override
    protected void initListener() {
        taskHistoryRefreshLayout.setOnRefreshListener(this);
        // Tapping the empty or error view requests page 1 again without swapping in the loading
        // view.
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        taskHistoryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
    }

    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    public void onRefresh() {
        // Shows the loading view in place of the list until a callback replaces it, then reloads
        // from page 1.
        taskHistoryAdapter.setEmptyView(R.layout.content_loading_view, (ViewGroup) rvTaskHistory.getParent());
        refresh();
    }

    @Override
    public void refresh() {
        isRefresh = true;
        nextRequestPage = 1;
        // Disabled so scrolling can't start a load-more while page 1 is in flight; a refresh
        // result turns it back on.
        taskHistoryAdapter.setEnableLoadMore(false);
        HashMap<String, Integer> paramsMap = new HashMap<>();
        paramsMap.put("page", nextRequestPage);
        paramsMap.put("per_page", PAGE_SIZE);
        presenter.getTaskHistory(paramsMap);
    }

    @Override
    public void loadMore() {
        isRefresh = false;
        // Incremented before the request, so the first load-more after a refresh asks for page 2.
        nextRequestPage++;
        // Stops any refresh spinner so the two progress indicators never show together.
        taskHistoryRefreshLayout.setRefreshing(false);
        HashMap<String, Integer> requestParamsMap = new HashMap<>();
        requestParamsMap.put("page", nextRequestPage);
        requestParamsMap.put("per_page", PAGE_SIZE);
        presenter.getTaskHistory(requestParamsMap);
    }

    @Override
    public void showTaskHistory(List<TaskHistory> taskHistoryItems) {
        int itemsCount = taskHistoryItems.size();
        if(isRefresh == true){
            // Keeping the field pointed at the list given to setNewData means later addAll calls
            // grow the adapter's own data.
            this.taskHistoryItems = taskHistoryItems;
            taskHistoryAdapter.setNewData(taskHistoryItems);
            taskHistoryAdapter.setEnableLoadMore(true);
            taskHistoryRefreshLayout.setRefreshing(false);
            // A short first page means there are no more pages: for example, 3 items < 8 ends
            // paging and hides the load-more footer.
            if(itemsCount < PAGE_SIZE){
                taskHistoryAdapter.loadMoreEnd(true);
            }else{
                taskHistoryAdapter.loadMoreComplete();
            }

        }else{
            // With MAX_PAGE 5, pages 1 to 5 give up to 40 rows; the items of a sixth page are
            // discarded and paging ends.
            if(nextRequestPage > MAX_PAGE || itemsCount <= 0){
                taskHistoryAdapter.loadMoreEnd(false);
            }else{
                // Appended in place, after which notifyDataSetChanged redraws the whole list.
                this.taskHistoryItems.addAll(taskHistoryItems);
                taskHistoryAdapter.notifyDataSetChanged();
                if(itemsCount < PAGE_SIZE){
                    taskHistoryAdapter.loadMoreEnd(true);
                }else{
                    taskHistoryAdapter.loadMoreComplete();
                }
            }
        }
    }

    @Override
    public void showNetError() {
        if(isRefresh){
            taskHistoryRefreshLayout.setRefreshing(false);
            taskHistoryAdapter.setEnableLoadMore(true);
            taskHistoryAdapter.setEmptyView(errorView);
        }else{
            // A failed page marks the footer as failed, and load-more then stays off until the
            // next refresh.
            taskHistoryAdapter.loadMoreFail();
            taskHistoryAdapter.setEnableLoadMore(false);
            ToastUtil.setToast(R.string.label_network_error_message);
        }
    }

    @Override
    public void showNoData() {
        // Paging is switched off in both branches; it is turned back on only when a refresh
        // returns.
        taskHistoryAdapter.setEnableLoadMore(false);
        if(isRefresh){
            taskHistoryRefreshLayout.setRefreshing(false);
            taskHistoryAdapter.setEmptyView(noDataView);
        }else{
            taskHistoryAdapter.loadMoreComplete();
            ToastUtil.setToast(R.string.label_no_more_data);
        }
    }

    public void backPage() {
        this.onDestroy();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("target_fragment", "user");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentTaskHitoryInteraction(Uri uri);
    }
}
