/*
 * Shows the phone-credit exchange screen. It reads the user's points from preferences, asks the
 * presenter for exchange options, lists them in a three-column grid and lets the user pick one.
 * Each pick compares the item's point cost with the stored points. It then shows either the
 * remaining-points panel with an active button or the points-still-needed panel with a greyed
 * button, and sets isExchange, which gates the exchange request. initView must run before initData
 * and initListener, because they use the views and adapter it creates.
 */
package com.lorlezo.mobile.wenwen.view.exchange;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.ExchangeContract;
import com.lorlezo.mobile.wenwen.presenter.exchange.ExchangeMobilePresenterImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.ExchangeItem;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.ExchangeMobile;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * ExchangeMobileFragment - 兑换话费
 */
public class ExchangeMobileFragment extends BaseFragment<ExchangeMobilePresenterImpl>
        implements ExchangeContract.ExchangeMobileView{

    /**
     * 调试标记
     */
    private static final String TAG = ExchangeMobileFragment.class.getSimpleName();

    @Override
    protected ExchangeMobilePresenterImpl loadPresenter() {
        // Stores the new presenter in the inherited field as well as returning it, since initData
        // and otherViewClick reach it through that field.
        return presenter = new ExchangeMobilePresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange_mobile;
    }

    @Override
    protected void initData() {
        // The adapter attached here still holds the empty list from initView until
        // showExchangeMobileInfo hands it the server list.
        tvAboutFee.setVisibility(View.GONE);
        /**
         * 获取积分兑换信息
         */
        presenter.getExchangeMobileInfo();
        rvExchangeItem.setAdapter(exchangeItemAdapter);
    }

    @Override
    protected void initListener() {
        btnExchange.setOnClickListener(this);
        exchangeItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from exchangeItems, which showExchangeMobileInfo replaces with the same
                // list it gives the adapter, so the tapped position matches the row shown.
                ExchangeItem item = exchangeItems.get(position);
                selectedId = item.getId();
                // notifyDataSetChanged redraws every row so the adapter can apply the new selected
                // position.
                exchangeItemAdapter.setSelectedPosition(position);
                exchangeItemAdapter.notifyDataSetChanged();
                exchangeNeedPoint = item.getPoint();
                // Example: with 500 current points, an item costing 800 shows 300 still needed,
                // and an item costing 300 shows 200 remaining; an equal cost counts as enough.
                if (exchangeNeedPoint > currentPoint) {
                    /**
                     * 当前积分不足
                     */
                    showExchangeNeedGetPoint();
                } else {
                    /**
                     * 当前积分足够
                     */
                    showExchangeRemainingPoint();
                }
            }
        });
    }

    /**
     * 显示当前积分足够对应的兑换消耗及剩余积分
     */
    public void showExchangeRemainingPoint() {
        // Marks the pick as affordable, so a tap on the exchange button sends the request.
        isExchange = true;
        llExchangeRemainingPoint.setVisibility(View.VISIBLE);
        llExchangeNeedGetPoint.setVisibility(View.GONE);
        btnExchange.setBackgroundResource(R.drawable.bg_button);
        tvExchangeNeedPoint.setText(String.valueOf(exchangeNeedPoint) + getString(R.string.label_point));
        // The two callers in this class choose this path only when the cost is at most the current
        // points, so the remaining figure is zero or more.
        tvExchangeRemainingPoint.setText(String.valueOf(currentPoint - exchangeNeedPoint)
                                        + getString(R.string.label_point));
    }

    /**
     * 显示当前积分不足时对于兑换还需要达到的积分
     */
    public void showExchangeNeedGetPoint() {
        // Clears the flag, so taps on the exchange button do nothing until an affordable item is
        // picked.
        isExchange = false;
        llExchangeRemainingPoint.setVisibility(View.GONE);
        llExchangeNeedGetPoint.setVisibility(View.VISIBLE);
        btnExchange.setBackgroundResource(R.drawable.bg_button_unavailable);
        tvExchangeNeedPoint.setText(String.valueOf(exchangeNeedPoint) + getString(R.string.label_point));
        // The shortfall is positive because the callers choose this path only when the cost
        // exceeds the points.
        tvExchangeNeedGetPoint.setText(String.valueOf(exchangeNeedPoint - currentPoint)
                                        + getString(R.string.label_point));
    }

    /**
     * Points are read once from preferences, defaulting to 0, and the stored value must be an
     * Integer for the cast; the figures use that value until the view is rebuilt.
     */
    @Override
    protected void initView() {
        /**
         * SharedPreference中获取当前积分
         */
        currentPoint = (Integer) Preference.get("current_point", 0);
        /**
         * 绑定元素
         */
        tvExchangeMobileAccount = rootView.findViewById(R.id.tv_exchange_mobile_account);
        tvAboutFee = rootView.findViewById(R.id.tv_about_fee);
        tvExchangeNeedPoint = rootView.findViewById(R.id.tv_exchange_need_point);
        tvExchangeRemainingPoint = rootView.findViewById(R.id.tv_exchange_remaining_point);
        tvExchangeNeedGetPoint = rootView.findViewById(R.id.tv_exchange_need_get_point);
        tvUserCurrent = rootView.findViewById(R.id.tv_user_current_point);
        btnExchange = rootView.findViewById(R.id.btn_exchange);
        rvExchangeItem = rootView.findViewById(R.id.rv_exchange_money);
        llExchangeCommon = rootView.findViewById(R.id.ll_exchange_common);
        llExchangeRemainingPoint = rootView.findViewById(R.id.ll_exchange_remaining_point);
        llExchangeNeedGetPoint = rootView.findViewById(R.id.ll_exchange_need_get_point);
        rlExchangeMobile = rootView.findViewById(R.id.rl_exchange_mobile);
        loadingView = rootView.findViewById(R.id.ll_loading_view);
        // The loading view stays up until showExchangeMobileInfo hides it and reveals the content
        // layouts.
        loadingView.setVisibility(View.VISIBLE);
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        rvExchangeItem.setLayoutManager(gridLayoutManager);
        tvUserCurrent.setText(String.valueOf(currentPoint));
        exchangeItems = new ArrayList<>();
        exchangeItemAdapter = new ExchangeItemAdapter(R.layout.content_exchange_common_item, exchangeItems);
    }

    /**
     * Besides returning the title, writes the toolbar type "others" to preferences on every call.
     */
    @Override
    protected String getToolbarTitle() {
        /**
         * 保存SP Toolbar类型
         */
        Preference.put("toolbar_type", "others");
        return getString(R.string.label_exchange_mobile);
    }

    @Override
    protected void otherViewClick(View view) {
        switch (view.getId()) {
            /**
             * 兑换
             */
            case R.id.btn_exchange:
                // Sends only when the last pick was affordable; the id goes out as a decimal
                // string.
                if (isExchange) {
                    presenter.applyExchangeMobile(Integer.toString(selectedId));
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 绑定Views
     */
    private TextView tvExchangeMobileAccount;
    private TextView tvAboutFee;
    private TextView tvExchangeNeedPoint;
    private TextView tvExchangeRemainingPoint;
    private TextView tvUserCurrent;
    private Button btnExchange;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView rvExchangeItem;
    private ExchangeItemAdapter exchangeItemAdapter;
    private LinearLayout llExchangeCommon;
    private LinearLayout llExchangeRemainingPoint;
    private LinearLayout llExchangeNeedGetPoint;
    private RelativeLayout rlExchangeMobile;
    private TextView tvExchangeNeedGetPoint;
    private LinearLayout loadingView;

    /**
     * 兑换选择Item
     */
    private List<ExchangeItem> exchangeItems;
    /**
     * Id sent by the exchange request; it stays 0 until the data arrives or a row is tapped.
     */
    private int selectedId = 0;
    private int selectedPosition = 0;

    /**
     * 兑换消耗积分
     */
    private int exchangeNeedPoint = 0;

    /**
     * 用用户当前的积分
     */
    private int currentPoint = 0;

    /**
     * True only while the selected item's cost is within the current points; the boxed Boolean is
     * unboxed in otherViewClick.
     */
    private Boolean isExchange = false;

    public ExchangeMobileFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment ExchangeMobileFragment.
     */
    public static ExchangeMobileFragment newInstance() {
        ExchangeMobileFragment fragment = new ExchangeMobileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentExchangeMobileInteraction(Uri uri);
    }

    /**
     * Expects a non-empty item list, since it reads the id at selectedPosition and the cost at
     * index 0; both point to the first item while selectedPosition is 0.
     */
    @Override
    public void showExchangeMobileInfo(ExchangeMobile exchangeMobile) {
        loadingView.setVisibility(View.GONE);
        llExchangeCommon.setVisibility(View.VISIBLE);
        rlExchangeMobile.setVisibility(View.VISIBLE);
        exchangeItems = exchangeMobile.getExchangeItem();
        exchangeItemAdapter.setNewData(exchangeItems);
        tvExchangeMobileAccount.setText(exchangeMobile.getMobilePhone());
        exchangeItemAdapter.setSelectedPosition(selectedPosition);
        selectedId = exchangeItems.get(selectedPosition).getId();
        exchangeNeedPoint = exchangeItems.get(0).getPoint();
        if (exchangeNeedPoint > currentPoint) {
            /**
             * 当前积分不足
             */
            showExchangeNeedGetPoint();
        } else {
            /**
             * 当前积分足够
             */
            showExchangeRemainingPoint();
        }
    }

    @Override
    public void toExchangeFinish() {
        /**
         * 转到兑换完成页面
         */
        showNext(ExchangeFinishFragment.newInstance(), ExchangeFinishFragment.class.getSimpleName());
    }

    /**
     * 跳转到Fragment
     * @param fragment
     * @param tag
     */
    public void showNext(Fragment fragment, String tag) {
        // Replaces the content of fragment_container and records the step under the tag, so the
        // back key pops the new fragment and restores this one.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }


    /**
     * Relaunches MainActivity with target_fragment set to "exchange". FLAG_ACTIVITY_CLEAR_TOP
     * finishes any activities above an existing MainActivity in the task instead of stacking
     * another one on top.
     */
    @Override
    public void backPage() {
        /**
         * 调用销毁
         */
        onDestroy();
        /**
         * 回转到其它页面
         */
        Intent intentMain = new Intent(activity, MainActivity.class);
        /**
         * 带参数
         */
        intentMain.putExtra("target_fragment", "exchange");
        /**
         * 清除目标Activity之上的Activity
         */
        intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentMain);
        /**
         * 后退动画
         */
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
