/*
 * Shows the survey list as the survey tab's first page, filled by the presenter through several
 * callbacks after each load. Survey lists arrive through showSurveyList, the profiling survey
 * through addProfilingSurvey, and empty or error states through showNoData and showNetError.
 * loadSurveys clears surveyItems and starts both requests, and the callbacks merge into that same
 * list, which the adapter also holds. Tapping a row opens either the profiling page or the survey
 * start page on top of the list, pushed onto the back stack so that back returns here.
 */
package com.lorlezo.mobile.wenwen.view.survey;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.SurveyContract;
import com.lorlezo.mobile.wenwen.presenter.survey.SurveyListPresenterImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingSurvey;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.RewardPoint;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.SopSurvey;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 问卷列表。Presenter 把 SOP 和 SSI 的问卷分两次交给 showSurveyList，所以这里合并两次的结果：
 * 只替换同一类别同一ID的问卷，不替换另一来源的问卷。未回答的 profiling 问卷显示在最上面。
 */
public class SurveyListFragment extends BaseFragment<SurveyListPresenterImpl>
        implements SurveyContract.SurveyListView, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout surveyRefreshLayout;
    private RecyclerView surveyRecyclerView;
    private SurveyListAdapter surveyListAdapter;
    private List<SopSurvey> surveyItems = new ArrayList<>();
    private View noDataView;
    private View errorView;

    /**
     * Row last tapped, read by toSurveyStart.
     */
    private SopSurvey surveyItem;
    /**
     * Profiling survey from the latest addProfilingSurvey call; toProfilingSurvey opens this one,
     * and it stays null until that callback runs.
     */
    private ProfilingSurvey profilingSurvey;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_survey_list;
    }

    @Override
    protected SurveyListPresenterImpl loadPresenter() {
        return presenter = new SurveyListPresenterImpl();
    }

    @Override
    protected void initView() {
        surveyRefreshLayout = rootView.findViewById(R.id.survey_refresh_layout);
        surveyRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        surveyRecyclerView = rootView.findViewById(R.id.rv_survey);
        surveyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Inflated once with the RecyclerView's parent for layout params but not attached; the
        // adapter shows them as its empty view when the list has no rows.
        noDataView = activity.getLayoutInflater().inflate(R.layout.content_empty_view, (ViewGroup) surveyRecyclerView.getParent(), false);
        errorView = activity.getLayoutInflater().inflate(R.layout.content_error_view, (ViewGroup) surveyRecyclerView.getParent(), false);

        // This list object is handed to the adapter, and all later code changes it in place, so
        // the adapter keeps seeing the rows without being given a new list.
        surveyItems = new ArrayList<>();
        surveyListAdapter = new SurveyListAdapter(R.layout.content_survey_item, surveyItems);
        surveyRecyclerView.setAdapter(surveyListAdapter);
    }

    @Override
    protected void initListener() {
        surveyRefreshLayout.setOnRefreshListener(this);
        noDataView.setOnClickListener(this);
        errorView.setOnClickListener(this);

        surveyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                surveyItem = surveyItems.get(position);
                // The profiling row is recognised by its wrapper type, not by its category.
                if (surveyItem instanceof ProfilingSurveyItem) {
                    toProfilingSurvey();
                } else {
                    toSurveyStart();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The first load and the retry clicks pass false; only pull-to-refresh passes true.
        loadSurveys(false);
    }

    @Override
    protected String getToolbarTitle() {
        // Stored before returning because BaseFragment.initToolbar reads it right after this call;
        // home hides the toolbar buttons and shows the bottom bar.
        Preference.put("toolbar_type", "home");
        return "";
    }

    @Override
    protected void otherViewClick(View v) {
        // 空白页面和错误页面：点击重新读取
        if (v == noDataView || v == errorView) {
            loadSurveys(false);
        }
    }

    @Override
    public void onRefresh() {
        // 下拉刷新时服务器也更新 SOP 问卷
        loadSurveys(true);
    }

    /**
     * 清空列表，重新读取 profiling 问卷和问卷列表
     */
    private void loadSurveys(boolean refresh) {
        // Clearing first drops the rows of earlier loads. The loading view then shows until a
        // callback adds rows or sets the empty or error view.
        surveyItems.clear();
        surveyListAdapter.setEmptyView(R.layout.content_loading_view, (ViewGroup) surveyRecyclerView.getParent());
        // Both requests start together, so the profiling row and the survey rows can arrive in
        // either order; addProfilingSurvey inserts at index 0 so the profiling row stays on top
        // either way.
        presenter.getProfilingSurvey();
        presenter.getSurveyList(refresh);
    }

    @Override
    public void showSurveyList(List<SopSurvey> list) {
        // Stops the pull-to-refresh spinner as soon as any list arrives.
        surveyRefreshLayout.setRefreshing(false);
        // Example: the list holds (SOP, 5) and (SSI, 5). A delivery with (SOP, 5) removes only the
        // old (SOP, 5) and appends the new one at the end, and (SSI, 5) keeps its place. Two equal
        // entries in one delivery leave only the later one, because the search also covers rows
        // added earlier in this loop.
        for (SopSurvey survey : list) {
            // 同一问卷再次送来时替换旧的
            Iterator<SopSurvey> iterator = surveyItems.iterator();
            while (iterator.hasNext()) {
                SopSurvey item = iterator.next();
                if (Objects.equals(item.getCategory(), survey.getCategory()) && item.getId() == survey.getId()) {
                    iterator.remove();
                }
            }
            surveyItems.add(survey);
        }
        // Hands the same merged list back so the adapter redraws with it.
        surveyListAdapter.setNewData(surveyItems);
    }

    @Override
    public void addProfilingSurvey(ProfilingSurvey profilingSurvey) {
        this.profilingSurvey = profilingSurvey;
        // Inserts only when index 0 is not already a profiling row, so at most one is added per
        // load whichever callback came first.
        if (surveyItems.isEmpty() || !(surveyItems.get(0) instanceof ProfilingSurveyItem)) {
            surveyItems.add(0, new ProfilingSurveyItem(profilingSurvey));
        }
        surveyListAdapter.setNewData(surveyItems);
    }

    /**
     * 列表为空时显示空白页面（另一来源的问卷仍然显示）
     */
    @Override
    public void showNoData() {
        surveyRefreshLayout.setRefreshing(false);
        surveyListAdapter.setEmptyView(noDataView);
    }

    @Override
    public void showNetError() {
        surveyRefreshLayout.setRefreshing(false);
        surveyListAdapter.setEmptyView(errorView);
    }

    @Override
    public void showDialog(String msg) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.label_dialog_title_tips)
                .setMessage(msg)
                .setPositiveButton(R.string.label_dialog_confirm, null)
                .show();
    }

    @Override
    public void toProfilingSurvey() {
        // Opens the survey from the latest addProfilingSurvey call; the tapped row itself is not
        // read.
        showNext(ProfilingSurveyFragment.newInstance(profilingSurvey), ProfilingSurveyFragment.class.getSimpleName());
    }

    @Override
    public void toSurveyStart() {
        // surveyItem was set by the row click listener just before this call.
        showNext(SurveyStartFragment.newInstance(surveyItem), SurveyStartFragment.class.getSimpleName());
    }

    @Override
    public void showNext(Fragment fragment, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // replace takes the list out of the container. addToBackStack, with the class name as both
        // tag and entry name, lets back or backPage restore it, and closePage returns to it
        // because the list itself is not on the stack.
        transaction.replace(R.id.fragment_container, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * 列表最上面的 profiling 问卷条目：以类别 "ProfilingSurvey" 交给 SurveyListAdapter 显示
     */
    private static class ProfilingSurveyItem extends SopSurvey {

        /**
         * Every getter below reads the wrapped survey at call time.
         */
        private final ProfilingSurvey profilingSurvey;

        ProfilingSurveyItem(ProfilingSurvey profilingSurvey) {
            this.profilingSurvey = profilingSurvey;
        }

        @Override
        public String getTitle() {
            return profilingSurvey.getTitle();
        }

        @Override
        public String getCategory() {
            // Fixed category; in the merge in showSurveyList it matches only surveys whose
            // category is exactly this string.
            return "ProfilingSurvey";
        }

        @Override
        public String getDescription() {
            return profilingSurvey.getDescription();
        }

        @Override
        public RewardPoint getRewardPoint() {
            // Builds a new anonymous RewardPoint on each call, overriding only getComplete so it
            // reads the wrapped survey's completion points.
            return new RewardPoint() {
                @Override
                public int getComplete() {
                    return profilingSurvey.getRewardPoint().getComplete();
                }
            };
        }
    }
}
