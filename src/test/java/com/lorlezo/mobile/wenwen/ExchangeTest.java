/*
 * End-to-end tests of the exchange tab, run through the real app against the test server. Each
 * test signs in, either as the seed member or as a new guest, goes from SplashActivity into
 * MainActivity, opens the exchange tab, and then drives pages by typing into fields and clicking
 * ids. Assertions check which fragment fills fragment_container, the toasts shown, screen texts,
 * and the member record the server holds for the current token. Helpers poll the main looper until
 * a condition holds, because replies arrive asynchronously.
 */
package com.lorlezo.mobile.wenwen;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.login.LoginModelImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.AuthToken;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.exchange.AlipayAccountFragment;
import com.lorlezo.mobile.wenwen.view.exchange.ExchangeAlipayFragment;
import com.lorlezo.mobile.wenwen.view.exchange.ExchangeFinishFragment;
import com.lorlezo.mobile.wenwen.view.exchange.ExchangeHomeFragment;
import com.lorlezo.mobile.wenwen.view.exchange.ExchangeMobileFragment;
import com.lorlezo.mobile.wenwen.view.user.IdentityInfoFragment;
import com.lorlezo.mobile.wenwen.view.user.UpdateMobilePhoneFragment;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ExchangeTest extends AppTestCase {

    private MainActivity main;
    private String token;

    /** Logs in (the seed member, or a guest without a mobile) and opens the exchange tab. */
    private void exchangeTab(boolean guest) {
        // A guest is created from a device id alone; the guest tests expect its exchange cards to
        // ask for a mobile number first.
        if (guest) {
            Map<String, String> body = new HashMap<>();
            body.put("device_id", "exchange-test");
            AuthToken guestToken = call(l -> ModelBeanFactory.getBean(LoginModelImpl.class).createGuestUser(body, l));
            Preference.put("X-Auth-Token", guestToken.getAuthToken());
        } else {
            signIn();
        }
        // Read back after either branch so that points() and server.member look up the member of
        // this login.
        token = Preference.getString("X-Auth-Token", "");
        // With a token stored, the splash is expected to start MainActivity; next fails if it
        // starts anything else.
        main = next(launch(), MainActivity.class);
        click(main, R.id.tv_tab_exchange);
        shown(ExchangeHomeFragment.class);
    }

    private void shown(Class<? extends Fragment> page) {
        // Polls until the container holds an instance of page; a replace committed asynchronously
        // shows up only after the looper runs.
        waitUntil(() -> page.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void tapItem(int position) {
        RecyclerView items = main.findViewById(R.id.rv_exchange_money);
        // Waits for three laid-out rows, since getChildAt only sees attached child views.
        waitUntil(() -> items.getChildCount() == 3);
        items.getChildAt(position).performClick();
    }

    private void passIdentity(String number) {
        shown(IdentityInfoFragment.class);
        type(main, R.id.et_id_card, number);
        type(main, R.id.et_real_name, "张三");
        click(main, R.id.btn_next_step);
    }

    private void bindAccount(String account) {
        type(main, R.id.et_exchange_alipay_account, account);
        click(main, R.id.btn_alipay_account);
    }

    /** Taps a card of the exchange home page, opened afresh from its tab. */
    private void card(int id) {
        // Tapping the tab runs showTab, which clears the back stack and builds a fresh home page,
        // so each card tap starts from the same state.
        click(main, R.id.tv_tab_exchange);
        shown(ExchangeHomeFragment.class);
        click(main, id);
    }

    private void toast(int id) {
        waitForToast(main.getString(id));
    }

    private int points() {
        // Points as the server holds them for this token, independent of what the screen shows.
        return (Integer) server.member(token).get("points");
    }

    @Test
    public void identityIsAskedOnceThenTheChosenExchangeOpens() {
        exchangeTab(false);
        click(main, R.id.cv_mobile);
        // A blank number gets the no-input toast and the 16-character number gets the error toast.
        // Only the third entry, 15 characters with spaces around it, opens the mobile page.
        passIdentity(" ");
        toast(R.string.label_identity_info_no_input);
        passIdentity("1101011990030712");
        toast(R.string.label_identity_info_error);
        passIdentity(" 110101900307123 ");
        shown(ExchangeMobileFragment.class);
        // The server stores the number without the spaces typed around it.
        assertEquals("110101900307123", server.member(token).get("identity_number"));
        assertEquals("张三", server.member(token).get("real_name"));
        // 已有身份信息：支付宝未绑定账户 -> 绑定页面
        card(R.id.cv_alipay);
        shown(AlipayAccountFragment.class);
    }

    @Test
    public void alipayAccountIsBoundThenAlipayExchangeOpens() {
        exchangeTab(false);
        click(main, R.id.cv_alipay);
        passIdentity("11010119900307123X");
        shown(AlipayAccountFragment.class);
        // A blank account and then pay@example are rejected with their toasts; the padded address
        // is accepted and saved trimmed.
        bindAccount("  ");
        toast(R.string.label_exchange_alipay_account_input);
        bindAccount("pay@example");
        toast(R.string.label_alipay_account_error);
        bindAccount(" pay@example.com ");
        shown(ExchangeAlipayFragment.class);
        assertEquals("pay@example.com", text(R.id.tv_exchange_alipay_account));
        assertEquals("pay@example.com", server.member(token).get("alipay_account"));
        // 已绑定：直接进入支付宝兑换
        card(R.id.cv_alipay);
        shown(ExchangeAlipayFragment.class);
        // Waits because the account text may be filled in after the page appears.
        waitUntil(() -> text(R.id.tv_exchange_alipay_account).equals("pay@example.com"));
    }

    @Test
    public void alipayExchangeOnlyWhenThePointsSuffice() {
        exchangeTab(false);
        click(main, R.id.cv_alipay);
        passIdentity("11010119900307123X");
        shown(AlipayAccountFragment.class);
        // A mobile number is accepted as the account, and it shows up again in the history entry
        // checked below.
        bindAccount("13912345678");
        shown(ExchangeAlipayFragment.class);
        // 首项预选：1000 积分，当前 1200
        waitUntil(() -> text(R.id.tv_exchange_need_point).equals("1000积分"));
        // 1200 current points minus the preselected 1000 leaves 200.
        assertEquals("1200", text(R.id.tv_user_current_point));
        assertEquals("200积分", text(R.id.tv_exchange_remaining_point));
        // Row 1 costs 3000, so 3000 - 1200 = 1800 more points are needed.
        tapItem(1);
        assertEquals("3000积分", text(R.id.tv_exchange_need_point));
        assertEquals("1800积分", text(R.id.tv_exchange_need_get_point));
        click(main, R.id.btn_exchange);
        // With too few points the exchange must not reach the server: after half a second of
        // looper idling the balance is still 1200.
        long idle = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > idle);
        assertEquals(1200, points());
        // Back to the 1000 row, which the balance covers: 1200 - 1000 = 200 left, on the server
        // and in the current_point preference alike.
        tapItem(0);
        click(main, R.id.btn_exchange);
        shown(ExchangeFinishFragment.class);
        assertEquals(main.getString(R.string.label_exchange_alipay_complete_note_1) + "\n"
                + main.getString(R.string.label_exchange_complete_note_2), text(R.id.tv_exchange_finish_content));
        assertEquals(200, points());
        assertEquals(200, Preference.get("current_point", 0));
        // Compares only the text before the first ", ocd" in the history's string form, which is
        // the first entry's name and its -1000 point change.
        assertEquals("[{task_name=兑换支付宝 13912345678 10元, point=-1000",
                server.member(token).get("history").toString().split(", ocd")[0]);
    }

    @Test
    public void mobileExchangeSendsCreditToTheMembersNumber() {
        exchangeTab(false);
        click(main, R.id.cv_mobile);
        passIdentity("11010119900307123X");
        shown(ExchangeMobileFragment.class);
        // The page shows the member's stored mobile number once it has loaded.
        waitUntil(() -> text(R.id.tv_exchange_mobile_account).equals("13800000000"));
        // Same 1000-point first item and 1200 balance as the Alipay test, hence 200 remaining.
        assertEquals("1000积分", text(R.id.tv_exchange_need_point));
        assertEquals("200积分", text(R.id.tv_exchange_remaining_point));
        click(main, R.id.btn_exchange);
        shown(ExchangeFinishFragment.class);
        assertEquals(main.getString(R.string.label_exchange_mobile_complete_note_1) + "\n"
                + main.getString(R.string.label_exchange_complete_note_2), text(R.id.tv_exchange_finish_content));
        assertEquals(200, points());
        assertEquals(200, Preference.get("current_point", 0));
    }

    @Test
    public void guestSetsAMobileNumberBeforeExchanging() {
        exchangeTab(true);
        click(main, R.id.cv_alipay);
        // A guest without a mobile number gets the mobile page instead of identity info.
        shown(UpdateMobilePhoneFragment.class);
        type(main, R.id.et_update_mobile_new, "13912345678");
        click(main, R.id.btn_get_verification);
        // The server records each code it issues, and the test types that code as the user would.
        waitUntil(() -> server.lastCode("13912345678") != null);
        type(main, R.id.et_verification_code, server.lastCode("13912345678"));
        click(main, R.id.btn_update_mobile_save);
        // Saving returns to the exchange home page; with a mobile now set, the next card tap leads
        // to identity info.
        shown(ExchangeHomeFragment.class);
        assertEquals("13912345678", server.member(token).get("mobile"));
        click(main, R.id.cv_alipay);
        shown(IdentityInfoFragment.class);
    }

    @Test
    public void mobileChangeRejectsBadInput() {
        exchangeTab(true);
        click(main, R.id.cv_mobile);
        shown(UpdateMobilePhoneFragment.class);
        // Checks in turn: an empty number, a short number, saving with no code, a three-digit
        // code, and finally a six-digit code that differs from the issued one.
        click(main, R.id.btn_get_verification);
        toast(R.string.label_mobile_error_message_1);
        type(main, R.id.et_update_mobile_new, "1391234");
        click(main, R.id.btn_get_verification);
        toast(R.string.label_mobile_error_message_2);
        click(main, R.id.btn_update_mobile_save);
        toast(R.string.label_mobile_error_message_3);
        type(main, R.id.et_update_mobile_new, "13912345678");
        type(main, R.id.et_verification_code, "123");
        click(main, R.id.btn_update_mobile_save);
        toast(R.string.label_mobile_error_message_4);
        click(main, R.id.btn_get_verification);
        waitUntil(() -> server.lastCode("13912345678") != null);
        // Picks whichever of two six-digit codes differs from the issued one, so the server is
        // sure to refuse it.
        String wrong = server.lastCode("13912345678").equals("000000") ? "111111" : "000000";
        type(main, R.id.et_verification_code, wrong);
        click(main, R.id.btn_update_mobile_save);
        toast(R.string.label_no_response_body);
        // The refused change leaves the guest's mobile unset.
        assertEquals(null, server.member(token).get("mobile"));
    }
}
