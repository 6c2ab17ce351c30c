/*
 * Builds each page fragment in a fixed order: inflate the layout from getLayoutId, create the
 * presenter and attach this view to it, run initView, initListener and initData, and last set up
 * the host activity's shared toolbar. getToolbarTitle must store "toolbar_type" before it returns,
 * because initToolbar reads that preference right after calling it. Toolbar back and close clicks
 * pop the activity's back stack by one entry or completely. Every other click that reaches this
 * listener, including the save button, goes to otherViewClick. The presenter is detached in
 * onDestroyView.
 */
package com.lorlezo.mobile.wenwen.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.presenter.BasePresenter;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.listener.FragmentBackListener;
import com.lorlezo.mobile.wenwen.view.login.LoginByVerificationActivity;

/**
 * Fragment 基类（宿主是 MainActivity）：加载布局和 Presenter，然后依次调用 initView、initListener、
 * initData，最后按 getToolbarTitle 设置的 Preference "toolbar_type" 设置 MainActivity 的 Toolbar。
 * home：无按钮；others：后退按钮 -> backPage；close：关闭按钮 -> closePage；
 * save：后退按钮和保存按钮，保存按钮的点击交给 otherViewClick。
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment
        implements View.OnClickListener, BaseView, FragmentBackListener {

    protected View rootView;
    protected P presenter;
    protected AppCompatActivity activity;
    /**
     * MainActivity 的底部导航，home 类型的页面会重新显示它
     */
    protected View bottomNavigationBar;

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be an AppCompatActivity or this cast throws. The bottom bar is looked up
        // in the host's layout, not in rootView, because it belongs to the activity.
        activity = (AppCompatActivity) getActivity();
        bottomNavigationBar = activity.findViewById(R.id.bottom_navigation_bar);
        rootView = inflater.inflate(getLayoutId(), container, false);
        // The presenter is created and attached before any init method runs, so initView,
        // initListener and initData can already use it.
        presenter = loadPresenter();
        // 没有 Presenter 的页面返回 null
        if (presenter != null) {
            presenter.attachView(this);
        }
        initView();
        initListener();
        initData();
        // Runs last, so getToolbarTitle can rely on state set by the init methods. The toolbar
        // belongs to the activity, so each page that creates its view rewrites the shared title
        // and buttons.
        initToolbar(getToolbarTitle());
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract P loadPresenter();

    /**
     * 返回标题，同时设置 Preference "toolbar_type"
     */
    protected abstract String getToolbarTitle();

    protected abstract void otherViewClick(View v);

    /**
     * 按 Preference "toolbar_type" 设置标题和按钮
     */
    protected void initToolbar(String title) {
        View toolbar = activity.findViewById(R.id.toolbar);
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        View iconBack = toolbar.findViewById(R.id.icon_back);
        View iconClose = toolbar.findViewById(R.id.icon_close);
        View btnSave = toolbar.findViewById(R.id.btn_toolbar_save);

        // An unset preference counts as home, which shows only the title and makes the bottom bar
        // visible. Example: "save" shows back and save and hides close. An unknown type hides all
        // three buttons and leaves the bottom bar as it was.
        String type = Preference.getString("toolbar_type", "home");
        tvTitle.setText(title);
        iconBack.setVisibility("others".equals(type) || "save".equals(type) ? View.VISIBLE : View.GONE);
        iconClose.setVisibility("close".equals(type) ? View.VISIBLE : View.GONE);
        btnSave.setVisibility("save".equals(type) ? View.VISIBLE : View.GONE);
        // Only home touches the bottom bar; every other type leaves its visibility unchanged.
        if ("home".equals(type)) {
            bottomNavigationBar.setVisibility(View.VISIBLE);
        }

        // Listeners are set even on hidden buttons. Because the toolbar is shared, each call
        // rebinds them to the newest fragment that ran initToolbar.
        iconBack.setOnClickListener(this);
        iconClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The save button has no case here, so it reaches otherViewClick along with any view a
        // subclass registered with this listener.
        switch (v.getId()) {
            case R.id.icon_back:
                backPage();
                break;
            case R.id.icon_close:
                closePage();
                break;
            default:
                otherViewClick(v);
                break;
        }
    }

    /**
     * 后退：返回上一页
     */
    public void backPage() {
        // Pops the top back-stack entry asynchronously; with an empty stack nothing is popped.
        activity.getSupportFragmentManager().popBackStack();
    }

    /**
     * 关闭：退出整个流程，返回最初的页面（如问卷列表）
     */
    public void closePage() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving the fragment that
        // was put in the container without addToBackStack, such as a tab page set by
        // MainActivity.showTab.
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * 后退键：有上一页时交给 backPage，否则由 Activity 处理
     */
    @Override
    public boolean onBackPressed() {
        // With no entries, returning false lets MainActivity fall back to the default back
        // handling, which finishes the activity.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        backPage();
        return true;
    }

    @Override
    public void toLoginView() {
        // NEW_TASK together with CLEAR_TASK removes every activity of the task, so back from the
        // login page cannot return to this page.
        Intent intent = new Intent(activity, LoginByVerificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // presenter is null for pages whose loadPresenter returns null.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }
}
