/*
 * Shows the confirmation text after a withdrawal request, picking the first line by the exchange
 * type that ExchangeHomeFragment stored in Preference. It has no presenter, listeners or data
 * loading; all the work happens in initView. backPage returns to MainActivity with the exchange
 * extra.
 */
package com.lorlezo.mobile.wenwen.view.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.presenter.BasePresenter;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;

/**
 * 申请提现成功
 */
public class ExchangeFinishFragment extends BaseFragment {

    private static final String TAG = "ExchangeFinishFragment";

    private TextView tvExchangeFinishContent;

    private String notes;

    /**
     * The arguments are empty; the message depends only on the stored exchange type.
     */
    public static ExchangeFinishFragment newInstance() {
        ExchangeFinishFragment fragment = new ExchangeFinishFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected BasePresenter loadPresenter() {
        // No presenter, because this screen only displays text.
        return null;
    }

    @Override
    protected void initView() {
        tvExchangeFinishContent = rootView.findViewById(R.id.tv_exchange_finish_content);
        // Read with an empty default, so the string switch never receives null, which would throw.
        String exchangeType = Preference.getString("exchange_type", "");
        switch (exchangeType) {
            case "alipay":
                // Both known types end with the same second note, joined after a line break.
                notes = getString(R.string.label_exchange_alipay_complete_note_1) + "\n";
                notes += getString(R.string.label_exchange_complete_note_2);
                break;
            case "mobile":
                notes = getString(R.string.label_exchange_mobile_complete_note_1) + "\n";
                notes += getString(R.string.label_exchange_complete_note_2);
                break;
            // Any other value leaves notes null, and that null is what reaches setText.
            default:
                break;
        }
        tvExchangeFinishContent.setText(notes);
    }

    @Override
    protected void otherViewClick(View v) {

    }

    @Override
    protected String getToolbarTitle() {
        // Marks the toolbar as an inner page, like the other exchange steps.
        Preference.put("toolbar_type", "others");
        return getString(R.string.label_exchange_complete);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange_finish;
    }

    @Override
    public void onResume() {
        super.onResume();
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
}
