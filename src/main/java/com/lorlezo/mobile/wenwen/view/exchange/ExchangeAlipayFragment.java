/*
 * Lists the withdrawal amounts for an Alipay account, lets the user pick one, and submits the
 * request when the user's points cover it. The account arrives in the arguments, and initData uses
 * it to ask the presenter for the options. Those come back through showExchangeAlipayInfo and fill
 * a three-column grid. Each pick compares the item's point cost with the stored current points. It
 * then switches between a remaining-points panel and a points-still-needed panel and sets
 * isExchange. The exchange button sends the selected id only while isExchange is true, and
 * toExchangeFinish then opens the confirmation screen.
 */
package com.lorlezo.mobile.wenwen.view.exchange;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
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
import com.lorlezo.mobile.wenwen.presenter.exchange.ExchangeAlipayPresenterImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.ExchangeAlipay;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.ExchangeItem;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户申请提现支付宝
 */
public class ExchangeAlipayFragment extends BaseFragment<ExchangeAlipayPresenterImpl> implements ExchangeContract.ExchangeAlipayView {

    private static final String TAG = ExchangeAlipayFragment.class.getSimpleName();

    private String alipayAccount;
    /**
     * Id of the chosen item, sent to the presenter as a decimal string; it is 0 until data arrives
     * or an item is tapped.
     */
    private int selectedId = 0;
    /**
     * Index preselected when data arrives; it stays 0 in this class, so the first item starts
     * selected.
     */
    private int selectedPosition = 0;
    /**
     * The same list the adapter shows; item clicks index into it, so it must always be replaced
     * together with the adapter data.
     */
    private List<ExchangeItem> exchangeItems;

    private ExchangeItemAdapter exchangeItemAdapter;
    private GridLayoutManager gridLayoutManager;

    private LinearLayout llExchangeCommon;
    private LinearLayout loadingView;
    private RelativeLayout rlExchangeAlipay;
    private TextView tvExchangeAlipayAccount;
    private TextView tvAboutFee;
    private TextView tvExchangeNeedPoint;
    private TextView tvExchangeRemainingPoint;
    private TextView tvExchangeNeedGetPoint;
    private TextView tvUserCurrent;

    private Button btnExchange;

    /**
     * Point cost of the selected item and the user's points read from Preference; their difference
     * fills both panels.
     */
    private int exchangeNeedPoint = 0;
    private int currentPoint = 0;

    private LinearLayout llExchangeRemainingPoint;
    private LinearLayout llExchangeNeedGetPoint;

    private RecyclerView rvExchangeItem;

    /**
     * Gate for the exchange button: true after showExchangeRemainingPoint, false after
     * showExchangeNeedGetPoint.
     */
    private Boolean isExchange = false;

    public static ExchangeAlipayFragment newInstance(String alipayAccount) {
        ExchangeAlipayFragment fragment = new ExchangeAlipayFragment();
        Bundle args = new Bundle();
        args.putString("alipay_account", alipayAccount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange_alipay;
    }

    @Override
    protected ExchangeAlipayPresenterImpl loadPresenter() {
        this.presenter = new ExchangeAlipayPresenterImpl();
        return presenter;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            alipayAccount = args.getString("alipay_account");
            // With a blank or missing account, the presenter is not called and the adapter is not
            // attached, so the loading view made visible in initView stays up.
            if (StringUtils.isNotBlank(alipayAccount)) {
                // Relies on initView having already created these views and the adapter.
                tvExchangeAlipayAccount.setText(alipayAccount);
                presenter.getExchangeAlipayInfo();
                rvExchangeItem.setAdapter(exchangeItemAdapter);
            }
        }
    }

    @Override
    protected void initListener() {
        btnExchange.setOnClickListener(this);
        tvAboutFee.setOnClickListener(this);
        exchangeItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks the item up in exchangeItems by position, which lines up with the adapter
                // because showExchangeAlipayInfo stores the same list in both.
                ExchangeItem exchangeItem = exchangeItems.get(position);
                selectedId = exchangeItem.getId();
                // setSelectedPosition only stores the index, so notifyDataSetChanged is needed to
                // redraw both the old and the new highlight.
                exchangeItemAdapter.setSelectedPosition(position);
                exchangeItemAdapter.notifyDataSetChanged();
                exchangeNeedPoint = exchangeItem.getPoint();
                // Example: with 500 current points, an 800-point item shows 300 still needed and
                // blocks the exchange, and a 300-point item shows 200 remaining and allows it. An
                // equal cost counts as enough.
                if (exchangeNeedPoint > currentPoint) {
                    showExchangeNeedGetPoint();
                } else {
                    showExchangeRemainingPoint();
                }
            }
        });
    }

    /**
     * Enough-points state: it allows submitting and shows the cost and the balance left after it,
     * each with the point label appended.
     */
    public void showExchangeRemainingPoint() {
        isExchange = true;
        llExchangeRemainingPoint.setVisibility(View.VISIBLE);
        llExchangeNeedGetPoint.setVisibility(View.GONE);
        btnExchange.setBackgroundResource(R.drawable.bg_button);
        tvExchangeNeedPoint.setText(String.valueOf(exchangeNeedPoint) + getString(R.string.label_point));
        tvExchangeRemainingPoint.setText(String.valueOf(currentPoint - exchangeNeedPoint) + getString(R.string.label_point));
    }

    public void showExchangeNeedGetPoint() {
        isExchange = false;
        llExchangeRemainingPoint.setVisibility(View.GONE);
        llExchangeNeedGetPoint.setVisibility(View.VISIBLE);
        btnExchange.setBackgroundResource(R.drawable.bg_button_unavailable);
        tvExchangeNeedPoint.setText(String.valueOf(exchangeNeedPoint) + getString(R.string.label_point));
        // The shortfall is the cost minus the current points, positive from both call sites here
        // because they call this only when the cost is greater.
        tvExchangeNeedGetPoint.setText(String.valueOf(exchangeNeedPoint - currentPoint) + getString(R.string.label_point));
    }

    /**
     * A plain message dialog with an empty title and a confirm button whose null listener just
     * dismisses it.
     */
    public void showDialog(String tips) {
        new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setMessage(tips)
                .setPositiveButton(getString(R.string.label_dialog_confirm), null)
                .show();
    }

    @Override
    protected void initView() {
        // Points come from Preference key "current_point" with a default of 0 and are read only
        // here, so the shown balance and the comparisons use this value for the fragment's life.
        this.currentPoint = (Integer) Preference.get("current_point", 0);
        tvExchangeAlipayAccount = rootView.findViewById(R.id.tv_exchange_alipay_account);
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
        rlExchangeAlipay = rootView.findViewById(R.id.rl_exchange_alipay);
        loadingView = rootView.findViewById(R.id.ll_loading_view);
        // Stays visible until showExchangeAlipayInfo hides it and reveals the content panels.
        loadingView.setVisibility(View.VISIBLE);
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        rvExchangeItem.setLayoutManager(gridLayoutManager);
        tvUserCurrent.setText(String.valueOf(currentPoint));
        // Starts as an empty list so the adapter can exist before any data arrives.
        exchangeItems = new ArrayList<>();
        exchangeItemAdapter = new ExchangeItemAdapter(R.layout.content_exchange_common_item, exchangeItems);
    }

    @Override
    protected String getToolbarTitle() {
        Preference.put("toolbar_type", "others");
        return getString(R.string.label_exchange_alipay_account);
    }

    @Override
    protected void otherViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange:
                if (isExchange) {
                    // Taps while isExchange is false are ignored; the button only gets the
                    // unavailable background and is not disabled.
                    presenter.applyExchangeAlipay(Integer.toString(selectedId));
                }
                break;
            case R.id.tv_about_fee:
                showDialog(getString(R.string.label_exchange_alipay_fees_tips));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showExchangeAlipayInfo(ExchangeAlipay exchangeAlipay) {
        loadingView.setVisibility(View.GONE);
        llExchangeCommon.setVisibility(View.VISIBLE);
        rlExchangeAlipay.setVisibility(View.VISIBLE);

        // Replaces the field with the server list before indexing, which keeps click lookups
        // aligned with the adapter. The list must hold at least one item, since index
        // selectedPosition and index 0 are read.
        exchangeItems = exchangeAlipay.getExchangeItem();
        exchangeItemAdapter.setNewData(exchangeItems);
        exchangeItemAdapter.setSelectedPosition(selectedPosition);
        selectedId = exchangeItems.get(selectedPosition).getId();
        // Reads item 0 directly, which agrees with selectedId because selectedPosition stays 0.
        exchangeNeedPoint = exchangeItems.get(0).getPoint();

        if (exchangeNeedPoint > currentPoint) {
            showExchangeNeedGetPoint();
        } else {
            showExchangeRemainingPoint();
        }
    }

    @Override
    public void toExchangeFinish() {
        showNext(ExchangeFinishFragment.newInstance(), ExchangeFinishFragment.class.getSimpleName());
    }

    public void showNext(Fragment nextFragment, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The back stack entry lets Back return here from the finish screen.
        transaction.replace(R.id.fragment_container, nextFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void backPage() {
        this.onDestroy();
        // Returns to MainActivity with "target_fragment" set to "exchange" and a slide-right
        // transition.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("target_fragment", "exchange");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//表示若MainActivity不与系统栈中则创建，如果已存在则将其前面的所有activity都把出栈，然后自已置到栈顶进行显示。
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentExchangeAlipayInteraction(Uri uri);
    }
}
