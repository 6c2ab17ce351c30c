/*
 * Entry page of the withdrawal flow, with two cards for Alipay and mobile. A card tap records the
 * choice under Preference key "exchange_type", which ExchangeFinishFragment later reads. The tap
 * then asks the presenter for exchange info. The presenter replies through the view-contract
 * callbacks here, and each one pushes its screen with showNext: phone update, identity info,
 * Alipay account entry, Alipay withdrawal or mobile withdrawal.
 */
package com.lorlezo.mobile.wenwen.view.exchange;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.view.View;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.ExchangeContract;
import com.lorlezo.mobile.wenwen.presenter.exchange.ExchangeHomePresenterImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.AlipayAccount;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.user.IdentityInfoFragment;
import com.lorlezo.mobile.wenwen.view.user.UpdateMobilePhoneFragment;

/**
 * 提现主页
 */
public class ExchangeHomeFragment extends BaseFragment<ExchangeHomePresenterImpl> implements ExchangeContract.ExchangeHomeView {

    private static final String TAG = "ExchangeHomeFragment";
    private String exchangeType;

    private CardView cvExchangeAlipay;
    private CardView cvExchangeMobile;

    public static ExchangeHomeFragment newInstance() {
        ExchangeHomeFragment fragment = new ExchangeHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange_home;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected ExchangeHomePresenterImpl loadPresenter() {
        this.presenter = new ExchangeHomePresenterImpl();
        return presenter;
    }

    @Override
    protected void initListener() {
        // Needs initView to have run first; both cards share this fragment as their listener and
        // are told apart by id in otherViewClick.
        cvExchangeAlipay.setOnClickListener(this);
        cvExchangeMobile.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        cvExchangeAlipay = rootView.findViewById(R.id.cv_alipay);
        cvExchangeMobile = rootView.findViewById(R.id.cv_mobile);
    }

    @Override
    protected String getToolbarTitle() {
        // Writes "home" rather than "others" and gives this entry page an empty title.
        Preference.put("toolbar_type", "home");
        return "";
    }

    @Override
    protected void otherViewClick(View v) {
        switch (v.getId()) {
            case R.id.cv_alipay:
                // Stored before the request, so the choice is already saved when the presenter
                // routes onward and when the finish page reads it.
                Preference.put("exchange_type", "alipay");
                presenter.getExchangeInfo();
                break;
            case R.id.cv_mobile:
                Preference.put("exchange_type", "mobile");
                presenter.getExchangeInfo();
                break;
            default:break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void toUpdateUserMobilePhone() {
        // Each callback below is a destination for the presenter's reply; which one runs is
        // decided outside this class.
        showNext(UpdateMobilePhoneFragment.newInstance(), UpdateMobilePhoneFragment.class.getSimpleName());
    }

    @Override
    public void toIdentityInfo() {
        showNext(IdentityInfoFragment.newInstance(), IdentityInfoFragment.class.getSimpleName());
    }

    @Override
    public void toAlipayAccount() {
        showNext(AlipayAccountFragment.newInstance(), AlipayAccountFragment.class.getSimpleName());
    }

    @Override
    public void toExchangeAlipay(AlipayAccount alipayAccount) {
        // Passes only the account string; the next fragment loads its options only if that string
        // is not blank.
        showNext(ExchangeAlipayFragment.newInstance(alipayAccount.getAlipayAccount()), ExchangeAlipayFragment.class.getSimpleName());
    }

    @Override
    public void toExchangeMobile() {
        showNext(ExchangeMobileFragment.newInstance(), ExchangeMobileFragment.class.getSimpleName());
    }

    public void showNext(Fragment nextFragment, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Every step replaces the container and joins the back stack, so Back walks back through
        // the flow one screen at a time.
        transaction.replace(R.id.fragment_container, nextFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentExchangeHomeInteraction(Uri uri);
    }
}
