/*
 * Shows a paged, pull-to-refresh list of votes and opens either a result screen or a choice screen
 * for the tapped vote. initView builds the views and adapter that initListener and initData then
 * wire up and use. refresh() and loadMore() send page and per_page requests to the presenter,
 * which reports back through showVoteList, showNetError or showNoData. Those callbacks read the
 * shared isRefresh flag and nextRequestPage to decide whether to replace the rows or append to
 * them. The tapped vote is kept in voteItem so that the navigation methods can pass it to the next
 * fragment.
 */
package com.lorlezo.mobile.wenwen.view.vote;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.VoteContract;
import com.lorlezo.mobile.wenwen.presenter.vote.VoteListPresenterImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.Vote;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoteListFragment extends BaseFragment<VoteListPresenterImpl> implements VoteContract.VoteListView, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "VoteListFragment";
    /**
     * Cap on pages: once nextRequestPage goes past 5, showVoteList drops the returned rows and
     * ends loading, so the list holds at most 5 × 5 = 25 votes.
     */
    private static final int MAX_PAGE = 5;
    private static final int PAGE_SIZE = 5;
    private BaseQuickAdapter voteListAdapter = null;
    private SwipeRefreshLayout voteRefreshLayout;
    private RecyclerView voteRecyclerView;
    private List<Vote> voteItems;
    private Vote voteItem;
    /**
     * Page of the latest request: refresh resets it to 1 and loadMore increments it before
     * sending.
     */
    private int nextRequestPage = 1;
    private View noDataView;
    private View errorView;
    /**
     * Set to true by refresh and to false by loadMore, and read by the presenter callbacks to
     * choose between replacing the list and appending to it.
     */
    private Boolean isRefresh = true;

    public static VoteListFragment newInstance() {
        VoteListFragment fragment = new VoteListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row when the fragment returns to the foreground, so the rows reflect the
        // current state of the Vote objects in voteItems.
        voteListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Shows the loading layout as the empty view while page 1 is requested, so an empty list
        // shows a spinner instead of stale content.
        voteListAdapter.setEmptyView(R.layout.content_loading_view, (ViewGroup) voteRecyclerView.getParent());
        refresh();
    }

    @Override
    protected void initView() {
        voteRefreshLayout = rootView.findViewById(R.id.vote_refresh_layout);
        voteRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // 投票列表
        voteRecyclerView = rootView.findViewById(R.id.rv_vote);
        voteRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        noDataView = getActivity().getLayoutInflater().inflate(R.layout.content_empty_view, (ViewGroup) voteRecyclerView.getParent(), false);
        errorView = getActivity().getLayoutInflater().inflate(R.layout.content_error_view, (ViewGroup) voteRecyclerView.getParent(), false);

        voteItems = new ArrayList<>();
        voteListAdapter = new VoteListAdapter(R.layout.content_vote_item, voteItems);
    }

    @Override
    protected String getToolbarTitle() {
        // Records the toolbar type in preferences as a side effect and returns an empty title.
        Preference.put("toolbar_type", "home");
        return "";
    }

    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote_list;
    }

    @Override
    protected VoteListPresenterImpl loadPresenter() {
        return presenter = new VoteListPresenterImpl();
    }

    @Override
    protected void initData() {
        voteRecyclerView.setAdapter(voteListAdapter);
        // The first load goes through the same path as a pull-to-refresh.
        onRefresh();
    }

    @Override
    protected void initListener() {
        voteRefreshLayout.setOnRefreshListener(this);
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

        voteListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });

        voteListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped vote is stored before navigating, because toVoteResult and
                // toVoteChoice read voteItem.
                voteItem = voteItems.get(position);
                // A vote that is already voted or has expired can only be viewed, so it goes to
                // the result screen; any other vote goes to the choice screen.
                if (voteItem.isVoted() || voteItem.isExpired()) {
                    toVoteResult();
                } else {
                    toVoteChoice();
                }
            }
        });

    }

    /**
     * 取得最新数据
     */
    @Override
    public void refresh() {
        isRefresh = true;
        nextRequestPage = 1;
        // Load-more is turned off while page 1 is pending, so that reaching the bottom cannot fire
        // a page-2 request; showVoteList and showNetError turn it back on.
        voteListAdapter.setEnableLoadMore(false);
        HashMap<String, Integer> parameters = new HashMap<>();
        parameters.put("page", nextRequestPage);
        parameters.put("per_page", PAGE_SIZE);
        presenter.getVoteList(parameters);
    }

    /**
     * 取得更多数据
     */
    @Override
    public void loadMore() {
        isRefresh = false;
        nextRequestPage++;
        // Stops any pull-to-refresh spinner, since this request appends instead of refreshing.
        voteRefreshLayout.setRefreshing(false);

        HashMap<String, Integer> parameters = new HashMap<>();
        parameters.put("page", nextRequestPage);
        parameters.put("per_page", PAGE_SIZE);
        presenter.getVoteList(parameters);
    }

    /**
     * 显示数据
     *
     * @param list
     */
    @Override
    public void showVoteList(List<Vote> list) {
        int currentPageCount = list.size();
        if (isRefresh) {
            // voteItems is pointed at the list just handed to the adapter, so that item-click
            // positions index the same rows that are shown.
            voteItems = list;
            voteListAdapter.setNewData(voteItems);
            voteListAdapter.setEnableLoadMore(true);
            voteRefreshLayout.setRefreshing(false);
            // A short first page means there is nothing more to load: for example, 3 rows (fewer
            // than 5) calls loadMoreEnd(true), while 5 rows calls loadMoreComplete so that the
            // next scroll to the bottom calls loadMore.
            if (currentPageCount < PAGE_SIZE) {
                voteListAdapter.loadMoreEnd(true);
            } else {
                voteListAdapter.loadMoreComplete();
            }
        } else {
            // Appends only for pages 2 to 5 that returned rows; page 6, or an empty page, ends
            // loading through loadMoreEnd(false) and leaves the list unchanged.
            if (nextRequestPage <= MAX_PAGE && currentPageCount > 0) {
                voteItems.addAll(list);
                voteListAdapter.notifyDataSetChanged();
                if (currentPageCount < PAGE_SIZE) {
                    voteListAdapter.loadMoreEnd(true);
                } else {
                    voteListAdapter.loadMoreComplete();
                }
            } else {
                voteListAdapter.loadMoreEnd(false);
            }
        }

    }

    /**
     * Navigate to next fragment.
     */
    @Override
    public void toVoteResult() {
        this.showNext(VoteResultFragment.newInstance(voteItem), VoteResultFragment.class.getSimpleName());
    }

    /**
     * Navigate to next fragment.
     */
    @Override
    public void toVoteChoice() {
        this.showNext(VoteChoiceFragment.newInstance(voteItem), VoteChoiceFragment.class.getSimpleName());
    }

    @Override
    public void showNext(Fragment fragment, String simpleName) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The list is put on the back stack under the target's simple name, so pressing back after
        // the replace returns to this list.
        transaction.addToBackStack(simpleName);
        transaction.replace(R.id.fragment_container, fragment, simpleName);
        transaction.commit();
    }

    @Override
    public void showNetError() {
        if (isRefresh) {
            voteRefreshLayout.setRefreshing(false);
            voteListAdapter.setEnableLoadMore(true);
            // On a failed refresh the error layout becomes the empty view, and tapping it calls
            // refresh again.
            voteListAdapter.setEmptyView(errorView);
        } else {
            // On a failed page load, the load-more footer is marked failed, further paging is
            // turned off, and a toast reports the network error.
            voteListAdapter.loadMoreFail();
            voteListAdapter.setEnableLoadMore(false);
            ToastUtil.setToast(R.string.label_network_error_message);
        }
    }

    @Override
    public void showNoData() {
        // Paging is turned off in both branches: a refresh shows the no-data layout, which retries
        // on tap, while a page load ends with a "no more data" toast.
        voteListAdapter.setEnableLoadMore(false);
        if (isRefresh) {
            voteRefreshLayout.setRefreshing(false);
            voteListAdapter.setEmptyView(noDataView);
        } else {
            voteListAdapter.loadMoreComplete();
            ToastUtil.setToast(R.string.label_no_more_data);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentVoteListInteraction(Uri uri);
    }
}
