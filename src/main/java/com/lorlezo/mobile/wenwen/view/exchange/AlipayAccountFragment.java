/*
 * Lets the user type an Alipay account, hands it to the presenter, and then opens the Alipay
 * withdrawal screen for that account. initView looks up the input and the button, and initListener
 * wires the button. A click lands in otherViewClick, which calls addAlipayAccount. The presenter
 * answers through the view contract, and toExchangeAlipay pushes the next fragment with showNext.
 * backPage leaves the fragment flow and returns to MainActivity with the exchange extra.
 */
package com.lorlezo.mobile.wenwen.view.exchange;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.ExchangeContract;
import com.lorlezo.mobile.wenwen.presenter.exchange.AlipayAccountPresenterImpl;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;

/**
 * 支付宝账户info
 */
public class AlipayAccountFragment extends BaseFragment<AlipayAccountPresenterImpl> implements ExchangeContract.AlipayAccountView {

    private static final String TAG = "AlipayAccountFragment";

    private EditText etAlipayAccount;
    private Button btnAlipayAccount;

    /**
     * The arguments are an empty Bundle, so getArguments is non-null even though this fragment
     * reads nothing from it.
     */
    public static AlipayAccountFragment newInstance() {
        AlipayAccountFragment fragment = new AlipayAccountFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alipay_account;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected AlipayAccountPresenterImpl loadPresenter() {
        this.presenter = new AlipayAccountPresenterImpl();
        return presenter;
    }

    @Override
    protected void initListener() {
        // Needs initView to have run first, because btnAlipayAccount is null until then; the
        // fragment itself is the listener, and clicks are routed to otherViewClick.
        btnAlipayAccount.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        btnAlipayAccount = rootView.findViewById(R.id.btn_alipay_account);
        etAlipayAccount = rootView.findViewById(R.id.et_exchange_alipay_account);
    }

    @Override
    protected String getToolbarTitle() {
        // Written every time the title is requested; inner exchange pages write "others", while
        // the exchange home page writes "home".
        Preference.put("toolbar_type", "others");
        return getString(R.string.label_exchange_alipay_account);
    }

    @Override
    protected void otherViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_alipay_account:
                addAlipayAccount();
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
    public void addAlipayAccount() {
        // Passes the raw field text with no trimming or check here, so an empty field reaches the
        // presenter as an empty string.
        presenter.addAlipayAccount(etAlipayAccount.getText().toString());
    }

    @Override
    public void toExchangeAlipay(String alipayAccount) {
        // The account string goes to the next fragment in its arguments under "alipay_account".
        showNext(ExchangeAlipayFragment.newInstance(alipayAccount), ExchangeAlipayFragment.class.getSimpleName());
    }

    public void showNext(Fragment nextFragment, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Replacing inside fragment_container and adding to the back stack under the same tag lets
        // Back pop to this screen.
        transaction.replace(R.id.fragment_container, nextFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void backPage() {
        this.onDestroy();
        // Starts MainActivity with "target_fragment" set to "exchange", and the slide-right
        // transition is applied after startActivity.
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
