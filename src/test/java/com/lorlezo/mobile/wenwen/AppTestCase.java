package com.lorlezo.mobile.wenwen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.login.LoginModelImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.AuthToken;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server (started for each test on the port
 * of BuildConfig.API_BASE_URL, or left to an already running one with -Dwenwen.externalServer=true).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (!Boolean.getBoolean("wenwen.externalServer")) {
            server = StubServer.start(URI.create(BuildConfig.API_BASE_URL).getPort());
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Waits for the answer of one call of the app's models: its data, or null when it has no body. */
    @SuppressWarnings("unchecked")
    protected static <T> T call(Consumer<OnCheckFinishedListener<T>> request) {
        Object[] got = new Object[1];
        request.accept(new OnCheckFinishedListener<T>() {
            public void onSuccess() { got[0] = Boolean.FALSE; }
            public void onSuccess(BaseResponse<T> data) { got[0] = data; }
            public void onError() { got[0] = new AssertionError("error status"); }
            public void onTokenError() { got[0] = new AssertionError("token error"); }
            public void onNetError(Throwable t) { got[0] = new AssertionError(t); }
        });
        waitUntil(() -> got[0] != null);
        if (got[0] instanceof AssertionError) {
            throw (AssertionError) got[0];
        }
        return got[0] instanceof BaseResponse ? ((BaseResponse<T>) got[0]).getData() : null;
    }

    /** Logs the seed member in through the app's own login model and stores the token as the app does. */
    protected static String signIn() {
        Map<String, String> account = new HashMap<>();
        account.put("email_address", "demo@example.com");
        account.put("password", "demo1234");
        AuthToken token = call(l -> ModelBeanFactory.getBean(LoginModelImpl.class).loginByEmailPassword(account, l));
        Preference.put("X-Auth-Token", token.getAuthToken());
        return token.getAuthToken();
    }

    /** The stand-in server's seed data. */
    protected static JsonObject seed() throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Waits for the activity to start another one, and builds that one. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** Starts the app as Android does: its launcher activity. */
    protected static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }
}
