/*
 * Hosts the four tab pages in fragment_container, together with the toolbar and bottom tab bar
 * that BaseFragment pages configure. The tab comes from the "target_fragment" extra, read on
 * create and on each new intent, and from taps on the tab labels. showTab clears the back stack,
 * colours the chosen label and replaces the container's page. Back presses go first to the page in
 * the container, so pages pushed with addToBackStack are popped before the activity itself closes.
 */
package com.lorlezo.mobile.wenwen.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.view.exchange.ExchangeHomeFragment;
import com.lorlezo.mobile.wenwen.view.listener.FragmentBackListener;
import com.lorlezo.mobile.wenwen.view.survey.SurveyListFragment;
import com.lorlezo.mobile.wenwen.view.user.UserHomeFragment;
import com.lorlezo.mobile.wenwen.view.vote.VoteListFragment;

/**
 * 主页面：问卷列表、投票列表、兑换、我的 四个标签页，显示在 fragment_container 中。
 * Intent 的 "target_fragment"（surveyList / voteList / exchange / user）决定显示哪个标签页，
 * 没有时显示问卷列表。
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvTabSurvey;
    private TextView tvTabVote;
    private TextView tvTabExchange;
    private TextView tvTabUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // 标题由 toolbar_title 显示
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tvTabSurvey = findViewById(R.id.tv_tab_survey);
        tvTabVote = findViewById(R.id.tv_tab_vote);
        tvTabExchange = findViewById(R.id.tv_tab_exchange);
        tvTabUser = findViewById(R.id.tv_tab_user);
        tvTabSurvey.setOnClickListener(this);
        tvTabVote.setOnClickListener(this);
        tvTabExchange.setOnClickListener(this);
        tvTabUser.setOnClickListener(this);

        // A missing extra gives null, which showTab treats as the survey list.
        showTab(getIntent().getStringExtra("target_fragment"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent, so later reads of the extra
        // see the new target and not the one the activity was created with.
        setIntent(intent);
        showTab(intent.getStringExtra("target_fragment"));
    }

    @Override
    public void onClick(View v) {
        // Any view other than the vote, exchange and user labels falls through to the survey list,
        // and that includes the survey label itself.
        switch (v.getId()) {
            case R.id.tv_tab_vote:
                showTab("voteList");
                break;
            case R.id.tv_tab_exchange:
                showTab("exchange");
                break;
            case R.id.tv_tab_user:
                showTab("user");
                break;
            default:
                showTab("surveyList");
                break;
        }
    }

    /**
     * 清空返回栈，显示标签页的首页
     */
    private void showTab(String target) {
        Fragment fragment;
        TextView selectedTab;
        // Null and unknown targets fall to the else branch. The survey page is built with its
        // constructor, the other three with newInstance.
        if ("voteList".equals(target)) {
            fragment = VoteListFragment.newInstance();
            selectedTab = tvTabVote;
        } else if ("exchange".equals(target)) {
            fragment = ExchangeHomeFragment.newInstance();
            selectedTab = tvTabExchange;
        } else if ("user".equals(target)) {
            fragment = UserHomeFragment.newInstance();
            selectedTab = tvTabUser;
        } else {
            fragment = new SurveyListFragment();
            selectedTab = tvTabSurvey;
        }

        // Every label is recoloured on each call, so only the selected one shows colorPrimary and
        // the previous choice goes back to gray.
        for (TextView tab : new TextView[]{tvTabSurvey, tvTabVote, tvTabExchange, tvTabUser}) {
            tab.setTextColor(getResources().getColor(tab == selectedTab ? R.color.colorPrimary : R.color.colorTextGray));
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops the whole back stack synchronously before the replace is committed, so pages pushed
        // from the old tab are discarded. A back press in the new tab then finds no entry and
        // leaves the activity.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Not added to the back stack, so this page is the base that BaseFragment.closePage pops
        // back to.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * 后退键先交给当前页面（BaseFragment 交给 backPage），页面不处理时按默认处理
     */
    @Override
    public void onBackPressed() {
        // Only pages that implement FragmentBackListener are asked; a true return consumes the
        // press.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof FragmentBackListener && ((FragmentBackListener) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
