/*
 * Shows one vote with its image, title, start and end day, description and choice list. The user
 * picks a single choice and submits it through the presenter, or opens the result screen. initView
 * reads the Vote from the arguments and finds the views, and initData then fills them, so initView
 * has to run first. Tapping a choice stores its id in selectedId and moves the adapter highlight;
 * the vote button sends that id together with the vote id.
 */
package com.lorlezo.mobile.wenwen.view.vote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.VoteContract;
import com.lorlezo.mobile.wenwen.presenter.vote.VoteChoicePresenterImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.Choices;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.Vote;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @class VoteChoiceFragment
 * @description 投票页面选项Fragment
 */
public class VoteChoiceFragment extends BaseFragment<VoteChoicePresenterImpl> implements VoteContract.VoteChoiceView {
    private static final String TAG = VoteChoiceFragment.class.getSimpleName();

    private TextView tvVoteTitle;

    private TextView tvVoteStartTime;

    private TextView tvVoteEndTime;

    private TextView tvVoteDescription;

    private List<Choices> voteChoices = new ArrayList<>();

    private VoteChoiceAdapter voteChoiceAdapter;

    private NoScrollListView voteChoiceListView;

    private Button tvVoteBtn;

    private TextView tvVoteShowResult;

    private Vote voteItem;

    private ImageView imgVote;

    /**
     * Id of the tapped choice as a string; it stays empty until the user taps a row, and the vote
     * button refuses to submit while it is blank.
     */
    private String selectedId = "";



    @Override protected VoteChoicePresenterImpl loadPresenter() {
        presenter = new VoteChoicePresenterImpl();
        return presenter;
    }

    /**
     * @param item 某Vote实例对象
     * @return fragment 自己
     * @description 接受前页面的参数
     */
    public static VoteChoiceFragment newInstance(Vote item) {
        VoteChoiceFragment fragment = new VoteChoiceFragment();
        Bundle args = new Bundle();
        args.putSerializable("vote_item", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @return fragment 布局文件
     * @description 设置投票页面的布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote_choice;
    }

    /**
     * @description 数据初始化
     *
     */
    @Override
    protected void initData() {
        // The vote's image path is appended to a fixed base address, and the placeholder is shown
        // while the image loads.
        Glide.with(this).load("https://api.vote-app.example//"+voteItem.getVoteImagePath()).crossFade().placeholder(R.drawable.bg_img).into(imgVote);
        tvVoteTitle.setText(voteItem.getTitle());
        tvVoteStartTime.setText(formatDate(voteItem.getStartTime()));
        tvVoteEndTime.setText(formatDate(voteItem.getEndTime()));
        tvVoteDescription.setText(voteItem.getDescription());
        // The adapter wraps the voteChoices list itself, so loadChoices only has to fill that list
        // and notify the adapter.
        voteChoiceAdapter = new VoteChoiceAdapter(getContext(), voteChoices);
        loadChoices();

        voteChoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Choices item = voteChoices.get(position);
                selectedId = String.valueOf(item.getId());
                voteChoiceAdapter.setSelectedPosition(position);
                voteChoiceAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * @description 设置相关监听
     */
    @Override
    protected void initListener() {
        tvVoteBtn.setOnClickListener(this);
        tvVoteShowResult.setOnClickListener(this);
    }

    /**
     * @description 初始化View
     */
    @Override
    protected void initView() {
        // 获取上一页面传过来的参数
        Bundle arg = getArguments();
        if (arg != null) {
            voteItem = (Vote) arg.getSerializable("vote_item");
        }
        tvVoteTitle = rootView.findViewById(R.id.tv_vote_title);
        tvVoteStartTime = rootView.findViewById(R.id.tv_vote_start_time);
        tvVoteEndTime = rootView.findViewById(R.id.tv_vote_end_time);
        tvVoteDescription = rootView.findViewById(R.id.tv_vote_description);
        voteChoiceListView = rootView.findViewById(R.id.lv_choices);
        tvVoteBtn = rootView.findViewById(R.id.tv_vote_button);
        tvVoteShowResult = rootView.findViewById(R.id.tv_show_result);
        imgVote = rootView.findViewById(R.id.img_vote);
    }

    /**
     * toolbar的标题文本
     *
     * @return String
     */
    @Override protected String getToolbarTitle() {
        Preference.put("toolbar_type", "others");
        return  getString(R.string.label_vote_list);
    }

    /**
     * 事件点击控制分配
     *
     * @param view 点击元素
     */
    @Override protected void otherViewClick(View view) {
        switch (view.getId()){
            case R.id.tv_vote_button:
                // With no choice picked, a toast is shown; otherwise the button is disabled and
                // greyed before submitting, so further taps cannot submit again.
                if(!StringUtils.isNotBlank(selectedId)){
                    ToastUtil.setToast(R.string.label_vote_no_choice);
                }else{
                    tvVoteBtn.setEnabled(false);
                    tvVoteBtn.setBackgroundResource(R.drawable.bg_button_vote_unavailable);
                    submitChoice();
                }
                break;
            case R.id.tv_show_result:
                toVoteResult();
                break;
        }
    }

    /**
     * 重新为选项列表设置adapter
     */
    @Override
    public void onResume() {
        super.onResume();
        voteChoiceListView.setAdapter(voteChoiceAdapter);
    }

    /**
     * 页面销毁的时候,项目选择链表clear
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here matters because loadChoices appends with addAll; a view rebuilt from the
        // back stack would otherwise list every choice twice.
        voteChoices.clear();
    }

    @Override
    public void submitChoice() {
        // The request carries the vote id under "id" and the chosen choice id under
        // "voted_choice", both as strings.
        HashMap<String, String> request = new HashMap<>();
        request.put("id", String.valueOf(voteItem.getId()));
        request.put("voted_choice", selectedId);
        presenter.submitChoice(request);
    }

    @Override
    public void toVoteResult() {
        // Stores the current choice on the shared Vote object before passing it to the result
        // screen; the choice may still be empty if nothing was tapped.
        voteItem.setVotedChoice(selectedId);
        showNext(VoteResultFragment.newInstance(voteItem),VoteResultFragment.class.getSimpleName());
    }

    /**
     * 获取投票可选择项
     */
    public void loadChoices() {
        voteChoices.addAll(voteItem.getChoices());
        voteChoiceListView.setAdapter(voteChoiceAdapter);
        voteChoiceAdapter.notifyDataSetChanged();
    }

    /**
     * 导航下页
     *
     * @param fragment 下页fragment
     */
    @Override public void showNext(Fragment fragment, String stackTag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Adding to the back stack before calling replace has the same effect as the reverse
        // order, because both take effect at commit.
        transaction.addToBackStack(stackTag);
        transaction.replace(R.id.fragment_container, fragment, stackTag);
        transaction.commit();
    }

    /**
     * 将时间格式 yyyy-mm-dd 截取为 mm/dd
     * @param date 日期字符串
     * @return mm/dd 格式的日期
     */
    public String formatDate(String date){
        // Characters 5 to 9 of a yyyy-MM-dd string are MM-dd, which become MM/dd; the input must
        // be at least 10 characters long, or substring throws.
        return date.substring(5,10).replace("-", "/");
    }

    @Override public void backPage() {
        // Returns to MainActivity with target_fragment set to voteList. FLAG_ACTIVITY_CLEAR_TOP
        // reuses an existing MainActivity and finishes the activities above it, and the change
        // plays the push_right_in and push_right_out animations.
        this.onDestroy();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("target_fragment","voteList");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
