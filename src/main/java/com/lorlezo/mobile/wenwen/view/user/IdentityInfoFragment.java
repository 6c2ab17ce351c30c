/*
 * Collects an ID number and real name, sends them to the presenter when the next-step button is
 * tapped, and opens whichever follow-up screen is requested through the
 * UserContract.IdentityInfoView callbacks. Follow-up screens replace the contents of
 * fragment_container and are added to the back stack, so Back returns here. backPage instead goes
 * back to MainActivity on its exchange tab.
 */
package com.lorlezo.mobile.wenwen.view.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.UserContract;
import com.lorlezo.mobile.wenwen.presenter.user.IdentityInfoPresenterImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.AlipayAccount;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.exchange.AlipayAccountFragment;
import com.lorlezo.mobile.wenwen.view.exchange.ExchangeAlipayFragment;
import com.lorlezo.mobile.wenwen.view.exchange.ExchangeMobileFragment;

import java.util.HashMap;

public class IdentityInfoFragment extends BaseFragment<IdentityInfoPresenterImpl> implements UserContract.IdentityInfoView{

    private final static String TAG = IdentityInfoFragment.class.getSimpleName();

    private Button btnNext;
    private EditText etIdentityNumber;
    private EditText etRealName;

    /**
     * Attaches an empty argument Bundle; the fragment takes no parameters.
     */
    public static IdentityInfoFragment newInstance() {
        IdentityInfoFragment fragment = new IdentityInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected IdentityInfoPresenterImpl loadPresenter() {
        // Stores the presenter in the inherited field as well as returning it, so addIdentityInfo
        // can call it later.
        return presenter = new IdentityInfoPresenterImpl();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // The fragment itself is the click listener; the button id is then matched in
        // otherViewClick.
        btnNext.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        btnNext = rootView.findViewById(R.id.btn_next_step);
        etIdentityNumber = rootView.findViewById(R.id.et_id_card);
        etRealName = rootView.findViewById(R.id.et_real_name);
    }

    @Override
    protected String getToolbarTitle() {
        // Side effect: each title request also records "others" as the toolbar type in Preference.
        Preference.put("toolbar_type", "others");
        return getString(R.string.label_exchange_alipay_IDCard);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_identity_info;
    }

    @Override
    protected void otherViewClick(View view) {
        int id = view.getId();
        if (id ==R.id.btn_next_step) {
            addIdentityInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both fields are sent exactly as typed, with no trimming or empty check here; an empty field
     * goes out as an empty string.
     */
    public void addIdentityInfo(){
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("identity_number", etIdentityNumber.getText().toString());
        paramsMap.put("real_name", etRealName.getText().toString());
        presenter.addIdentityInfo(paramsMap);
    }

    @Override
    public void toAlipayAccount() {
        Fragment nextFragment = AlipayAccountFragment.newInstance();
        showNext(nextFragment, AlipayAccountFragment.class.getSimpleName());
    }

    @Override
    public void toExchangeAlipay(AlipayAccount alipayAccount) {
        // Only the account string is passed on; alipayAccount must not be null or this line throws
        // NullPointerException.
        Fragment nextFragment = ExchangeAlipayFragment.newInstance(alipayAccount.getAlipayAccount());
        showNext(nextFragment, ExchangeAlipayFragment.class.getSimpleName());
    }

    @Override
    public void toExchangeMobile() {
        Fragment nextFragment = ExchangeMobileFragment.newInstance();
        showNext(nextFragment, ExchangeMobileFragment.class.getSimpleName());
    }

    /**
     * Replace swaps whatever sits in fragment_container for nextFragment; using the same tag for
     * the back-stack entry lets Back pop to this screen.
     */
    public void showNext(Fragment nextFragment, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, nextFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void backPage() {
        this.onDestroy();
        // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing MainActivity and brings it
        // forward; the "target_fragment" extra names the tab it should show.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("target_fragment", "exchange");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Called after startActivity so the slide-in and slide-out animation applies to this
        // transition.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentBindingIDCardInteraction(Uri uri);
    }

}
