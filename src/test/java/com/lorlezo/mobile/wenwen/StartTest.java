/*
 * Checks what a launch does depending on the stored token. With no token it opens SMS login. A
 * valid token stores points and photo and shows the survey list. An unreachable server gives a
 * network error dialog. An expired token is renewed by logging in with the device id. Renewal is
 * limited by the auth_token_update_at preference, which the last test backdates to allow a second
 * renewal. Server-side state is prepared through the stub server and the app's own model beans.
 */
package com.lorlezo.mobile.wenwen;

import android.widget.TextView;

import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.common.CommonModelImpl;
import com.lorlezo.mobile.wenwen.model.user.UserModelImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.UploadFile;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserProfile;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.login.LoginByVerificationActivity;
import com.lorlezo.mobile.wenwen.view.survey.SurveyListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Start and token refresh. */
public class StartTest extends AppTestCase {

    @Test
    public void withoutTokenTheAppOpensTheSmsLogin() {
        next(launch(), LoginByVerificationActivity.class);
        // The first launch has created and stored a device id.
        assertFalse(Preference.getString("device_unique_id", "").isEmpty());
    }

    @Test
    public void withAValidTokenTheAppStoresPointsAndPhotoAndOpensTheSurveyList() throws Exception {
        // 会员有头像：用 app 自己的 Model 登录、上传、保存资料
        signIn();
        // A three-byte temp file is enough for an upload; its returned path becomes the profile
        // icon and is later expected in the user_photo preference.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        UploadFile upload = call(l -> ModelBeanFactory.getBean(CommonModelImpl.class).uploadFiles(photo, l));
        UserProfile profile = new UserProfile();
        profile.setIconPath(upload.getFilePath());
        AppTestCase.<List>call(l -> ModelBeanFactory.getBean(UserModelImpl.class).updateUserProfile(profile, l));

        MainActivity main = next(launch(), MainActivity.class);
        assertEquals(1200, Preference.get("current_point", null));
        // The photo path and the server's SOP refresh counter are updated after the main screen
        // opens, hence the wait.
        waitUntil(() -> upload.getFilePath().equals(Preference.getString("user_photo", ""))
                && (Integer) server.member("demo@example.com").get("sop_refreshes") > 0);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SurveyListFragment);
    }

    @Test
    public void withTheServerDownTheAppShowsTheNetworkErrorDialog() {
        Preference.put("X-Auth-Token", "some-token");
        server.stop();
        server = null;
        launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("网络连接失败，请检查网络设置后重试", message.getText().toString());
    }

    @Test
    public void anExpiredTokenIsRenewedByDeviceAtMostOnceIn30Minutes() {
        LoginByVerificationActivity login = next(launch(), LoginByVerificationActivity.class);
        click(login, R.id.cb_agree);
        click(login, R.id.tv_link_device);
        next(login, MainActivity.class);
        // The guest token, kept so the renewed one can be compared with it.
        String guest = Preference.getString("X-Auth-Token", "");

        // 401 -> login by device id -> the user info call again -> main screen
        server.expireToken(guest);
        next(launch(), MainActivity.class);
        String renewed = Preference.getString("X-Auth-Token", "");
        assertNotEquals(guest, renewed);
        // The renewed token differs from the guest one and is accepted by the server.
        assertTrue(server.tokenValid(renewed));

        // renewed less than 30 minutes ago -> login screen
        server.expireToken(renewed);
        // The second renewal attempt falls within 30 minutes of the first, so the launch falls
        // back to the login screen.
        next(launch(), LoginByVerificationActivity.class);

        // 31 minutes later it may be renewed again
        Preference.put("auth_token_update_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 31 * 60_000)));
        // With the update time moved outside the window, the launch renews again and reaches the
        // main screen.
        next(launch(), MainActivity.class);
        assertTrue(server.tokenValid(Preference.getString("X-Auth-Token", "")));
    }
}
