/*
 * Checks the sample screen's app-id check, which posts its result after a one-second delay on the
 * main looper. check idles the paused looper to 1 ms before the delay and then to exactly the
 * delay, pinning the timing. One id is accepted; the other two values tried, including empty, are
 * rejected.
 */
package com.lorlezo.mobile.wenwen;

import android.os.Looper;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.view.sample.SampleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SampleTest extends AppTestCase {

    private String check(SampleActivity activity, String appId) {
        TextView result = activity.findViewById(R.id.txt_result);
        // Cleared first, so text left from the previous check cannot pass the empty assertion.
        result.setText("");
        type(activity, R.id.txt_app_id, appId);
        click(activity, R.id.btn_check_secret);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals("", result.getText().toString());
        // At 999 + 1 = 1000 ms the delayed result has been posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        return result.getText().toString();
    }

    @Test
    public void theUniversalAppIdIsValidAfterOneSecondAndOthersAreNot() {
        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class).setup().get();
        assertEquals("App ID is valid", check(activity, "12345"));
        assertEquals("App ID is invalid", check(activity, "54321"));
        assertEquals("App ID is invalid", check(activity, ""));
    }
}
