/*
 * Shows one vote's header (image, title, start and end dates, description) and then the per-choice
 * results. newInstance stores the Vote in the arguments, and initView reads it back, fills the
 * header and shows the loading view. initData then asks the presenter for the vote's detail by id.
 * The presenter hands the fetched Vote to loadChoices, which hides the loading view, replaces
 * voteItem and binds a VoteResultAdapter using the participant count as the total. backPage
 * restarts MainActivity to return to the vote list.
 */
package com.lorlezo.mobile.wenwen.view.vote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.VoteContract;
import com.lorlezo.mobile.wenwen.presenter.vote.VoteResultPresenterImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.Choices;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.Vote;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoteResultFragment extends BaseFragment<VoteResultPresenterImpl> implements VoteContract.VoteResultView {

    private static final String TAG = "VoteResultFragment";
    private FragmentManager fragmentManager;
    private Vote voteItem;
    private TextView tvVoteTitle;
    private TextView tvVoteStartTime;
    private TextView tvVoteEndTime;
    private TextView tvVoteDescription;
    private NoScrollListView voteResultListView;
    private int voteNumTotal;
    private List<Choices> voteResults = new ArrayList<>();
    private VoteResultAdapter voteResultAdapter;
    private LinearLayout loadingView;

    public static VoteResultFragment newInstance(Vote vote) {
        VoteResultFragment fragment = new VoteResultFragment();
        Bundle args = new Bundle();
        // This key must match the one read in initView.
        args.putSerializable("vote_item", vote);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected VoteResultPresenterImpl loadPresenter() {
        return presenter = new VoteResultPresenterImpl();
    }

    @Override
    protected void initData() {
        getVoteDetail();
    }

    @Override
    protected void initView() {

        Bundle data = getArguments();
        if (data != null) {
            // 取得選定的投票項目
            voteItem = (Vote) data.getSerializable("vote_item");
            // Without arguments or a stored vote, voteItem stays null, and the header filling and
            // getVoteDetail then have no vote to read.
            if (voteItem != null) {
                voteResults = voteItem.getChoices();
                // parseInt throws NumberFormatException if the participant count is not a plain
                // integer string.
                voteNumTotal = Integer.parseInt(voteItem.getParticipateNum());
            }
        }

        tvVoteTitle = rootView.findViewById(R.id.tv_vote_title);
        tvVoteStartTime = rootView.findViewById(R.id.tv_vote_start_time);
        tvVoteEndTime = rootView.findViewById(R.id.tv_vote_end_time);
        tvVoteDescription = rootView.findViewById(R.id.tv_vote_description);
        voteResultListView = rootView.findViewById(R.id.lv_result);
        voteResultListView.setFocusable(false);
        loadingView = rootView.findViewById(R.id.ll_loading_view);

        // The header is filled from the passed Vote right away, before the detail request returns.
        showVoteDetail(voteItem);
    }

    @Override
    protected String getToolbarTitle() {
        // Records the toolbar type in preferences as a side effect, then titles the toolbar with
        // the vote-list label.
        Preference.put("toolbar_type", "others");
        return getString(R.string.label_vote_list);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote_result;
    }

    /**
     * 取得問券詳細
     */
    @Override
    public void getVoteDetail() {
        HashMap<String, String> paras = new HashMap<>();
        // The vote id is sent as a string parameter; voteItem must already be set from the
        // arguments by initView.
        paras.put("id", String.valueOf(voteItem.getId()));
        presenter.getVoteDetail(paras);
    }

    /**
     * 顯示問題內容
     *
     * @param voteDetail
     */
    @Override
    public void showVoteDetail(Vote voteDetail) {
        // The image URL is the fixed base address with the vote's image path appended, and the
        // placeholder shows until the image loads.
        Glide.with(this)
                .load("https://api.survey-app.example//" + voteItem.getVoteImagePath())
                .crossFade()
                // 預覧圖
                .placeholder(R.drawable.bg_img)
                .into((ImageView) rootView.findViewById(R.id.img_vote));

        // 問題標題
        tvVoteTitle.setText(voteItem.getTitle());
        // 投票開始時間
        tvVoteStartTime.setText(formatDate(voteItem.getStartTime()));
        // 投票結束時間
        tvVoteEndTime.setText(formatDate(voteItem.getEndTime()));
        // 問題描述
        tvVoteDescription.setText(voteItem.getDescription());
        // 顯示進度條
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 取得問券結果
     */
    @Override
    public void loadChoices(Vote voteItem) {
        // 隱藏進度條
        loadingView.setVisibility(View.GONE);

        // 取得選定的投票項目
        this.voteItem = voteItem;

        voteResults = this.voteItem.getChoices();
        // This count becomes the adapter's divisor for each choice's percentage.
        voteNumTotal = Integer.parseInt(this.voteItem.getParticipateNum());

        // 生產適配器，將數據、放入布局中
        voteResultAdapter = new VoteResultAdapter(getContext(), voteNumTotal, voteResults);

        // 設置適配器
        voteResultListView.setAdapter(voteResultAdapter);
        // The adapter is rebuilt for each delivery, so repeated calls show only the latest Vote's
        // choices.
        voteResultAdapter.notifyDataSetChanged();
    }

    /**
     * 資料格式整理:
     * 將"yyyy-MM-dd"轉換為"MM/dd"
     *
     * @param dateTime
     * @return String
     */
    public String formatDate(String dateTime) {
        // Takes characters 5 to 9, the "MM-dd" part of a "yyyy-MM-dd…" string, and swaps the dash
        // for a slash; a string shorter than 10 characters throws StringIndexOutOfBoundsException.
        return dateTime.substring(5, 10).replace("-", "/");
    }

    /**
     * 回上一頁(投票列表)
     */
    @Override
    public void backPage() {
        this.onDestroy();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("target_fragment", "voteList");
        // With CLEAR_TOP, an existing MainActivity in the task has the activities above it cleared
        // and receives this intent, whose extra asks it to show the vote list.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Replaces the default transition with a slide to the right, matching a backward move.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

}
