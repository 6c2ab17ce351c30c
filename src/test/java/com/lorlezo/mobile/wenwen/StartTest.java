package com.lorlezo.mobile.wenwen;

import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.login.LoginByVerificationActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class StartTest extends AppTestCase {

    @Test
    public void withoutTokenTheAppOpensTheSmsLogin() {
        next(launch(), LoginByVerificationActivity.class);
        assertFalse(Preference.getString("device_unique_id", "").isEmpty());
    }
}
