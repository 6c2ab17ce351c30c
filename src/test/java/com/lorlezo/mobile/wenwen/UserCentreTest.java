/*
 * Robolectric tests of the user tab of MainActivity, run against the stub server that AppTestCase
 * exposes as `server`. Each test first calls userTab, which signs in and builds MainActivity on
 * the user tab, so `controller` and `main` are set before any helper reads them. open taps a row
 * and waits until fragment_container holds the expected fragment. back delivers the intent the
 * back icon starts to the same controller, so the home page returns inside the same activity.
 * Server data is arranged first, through server.credit or the app's own models, before the page
 * under test is opened. Some tests stop the server and set `server` to null.
 */
package com.lorlezo.mobile.wenwen;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.survey.SurveyModelImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingAnswer;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingRewardPoint;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.login.LoginByVerificationActivity;
import com.lorlezo.mobile.wenwen.view.user.AboutUsFragment;
import com.lorlezo.mobile.wenwen.view.user.AccountSettingFragment;
import com.lorlezo.mobile.wenwen.view.user.EditProfileFragment;
import com.lorlezo.mobile.wenwen.view.user.SystemSettingFragment;
import com.lorlezo.mobile.wenwen.view.user.TaskHistoryFragment;
import com.lorlezo.mobile.wenwen.view.user.UpdateNickFragment;
import com.lorlezo.mobile.wenwen.view.user.UserHomeFragment;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.yanzhenjie.album.app.camera.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCentreTest extends AppTestCase {

    /**
     * Account whose server record the tests credit through server.credit and read back through
     * server.member.
     */
    private static final String DEMO = "demo@example.com";
    /**
     * Both fields are assigned only by userTab; every helper below dereferences `main`, so calling
     * one before userTab fails with a NullPointerException.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Logs the seed member in with the app's own login model and opens MainActivity on the user tab. */
    private void userTab() {
        signIn();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("target_fragment", "user")).setup();
        main = controller.get();
    }

    /**
     * Returns the fragment that satisfied the wait, so callers can cast it to `expected` without
     * checking again.
     */
    private Fragment open(int row, Class<? extends Fragment> expected) {
        click(main, row);
        waitUntil(() -> expected.isInstance(page()));
        return page();
    }

    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Back on a user page starts MainActivity on the user tab; deliver it as Android does. */
    private void back() {
        click(main, R.id.icon_back);
        // Back starts an activity instead of popping a fragment; handing that intent to newIntent
        // on the same controller keeps `main` as the live instance, so page() and text() still
        // read the right views.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        waitUntil(() -> page() instanceof UserHomeFragment);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The TextView under view that shows text, or null. */
    private static TextView find(View view, String text) {
        // Depth-first and exact: the view itself is tested first, then each child in order, and
        // the first TextView whose whole text equals `text` wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The instanceof check sits in the loop condition, so a leaf view that does not match
        // skips the loop and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static File writeImage(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 60x40 size matters later: the avatar is made round on its shorter side, so the
            // test expects a 40-pixel width.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void rowsOpenTheirPages() {
        userTab();
        // rows and pages are paired by index, so both arrays must keep the same order.
        int[] rows = {R.id.rl_task_history, R.id.rl_edit_profile, R.id.rl_account_setting, R.id.rl_system_setting, R.id.rl_about_us};
        List<Class<? extends Fragment>> pages = Arrays.asList(TaskHistoryFragment.class, EditProfileFragment.class,
                AccountSettingFragment.class, SystemSettingFragment.class, AboutUsFragment.class);
        for (int i = 0; i < rows.length; i++) {
            open(rows[i], pages.get(i));
            // Each page is left again before the next row is tapped, because the rows are only on
            // the home page.
            back();
        }
    }

    // ---- task history ----

    private RecyclerView historyList() {
        return main.findViewById(R.id.rv_task_history);
    }

    private int rows() {
        // Counts the adapter's data list rather than laid-out children, so rows scrolled off
        // screen still count and footer rows do not.
        return ((BaseQuickAdapter<?, ?>) historyList().getAdapter()).getData().size();
    }

    private String rowTitle(int position) {
        RecyclerView list = historyList();
        // A view holder exists only for a laid-out position, so the list is scrolled there first
        // and the wait gives layout time to bind it.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_task_history_title)).getText().toString();
    }

    /** Tasks "任务from" .. "任务to" finish on the server, one point each. */
    private static void credit(int from, int to) {
        for (int i = from; i <= to; i++) {
            // Each call adds one finished task named by its number, so credit(1, 3) gives 任务1, 任务2
            // and 任务3.
            server.credit(DEMO, 1, "任务" + i);
        }
    }

    /** Scrolls to the end, where the load-more footer asks for the next page. */
    private void scrollToEnd() {
        // Uses the adapter's item count, which can exceed rows() by the load-more row, so the last
        // position reaches the footer that triggers loading.
        historyList().scrollToPosition(historyList().getAdapter().getItemCount() - 1);
    }

    @Test
    public void taskHistoryLoadsPagesOfEightAtMostFive() {
        // 41 tasks in pages of 8 fill five pages (40 rows) and leave one task, 任务1, for a sixth
        // page.
        credit(1, 41);
        userTab();
        TaskHistoryFragment history = (TaskHistoryFragment) open(R.id.rl_task_history, TaskHistoryFragment.class);
        waitUntil(() -> rows() == 8);
        assertEquals("任务41", rowTitle(0));
        // Each scroll adds one page: 16, 24, 32 and then 40 rows, which is five pages in total.
        for (int expected = 16; expected <= 40; expected += 8) {
            scrollToEnd();
            int rows = expected;
            waitUntil(() -> rows() == rows);
        }
        // The newest task comes first, so position 0 is 任务41 and position 39 is 41 − 39 = 任务2.
        assertEquals("任务2", rowTitle(39));
        // the sixth page is asked for but not shown
        scrollToEnd();
        waitUntil(() -> find(historyList(), "没有更多数据") != null);
        assertEquals(40, rows());
        // pull to refresh: page 1 again, with the newest task on top
        credit(42, 42);
        // Calls the refresh callback directly instead of simulating a swipe gesture.
        history.onRefresh();
        // A refresh replaces the list with page 1 only, so the count drops back to 8 and the new
        // 任务42 is on top.
        waitUntil(() -> rows() == 8 && "任务42".equals(rowTitle(0)));
    }

    @Test
    public void taskHistoryEmptyShortPageAndErrorViews() {
        userTab();
        open(R.id.rl_task_history, TaskHistoryFragment.class);
        String empty = main.getString(R.string.label_main_empty);
        // No tasks are credited yet, so the first page comes back empty and the empty view shows
        // the label.
        waitUntil(() -> find(historyList(), empty) != null);
        // a tap on the empty view asks again
        credit(1, 8);
        find(historyList(), empty).performClick();
        waitUntil(() -> rows() == 8);
        // a full page, then an empty one: nothing more
        scrollToEnd();
        // With exactly 8 tasks, the second page is empty; the app shows a toast and appends
        // nothing.
        waitForToast(main.getString(R.string.label_no_more_data));
        assertEquals(8, rows());
        // a short second page is appended and ends the list
        credit(9, 11);
        ((TaskHistoryFragment) page()).onRefresh();
        waitUntil(() -> rows() == 8 && "任务11".equals(rowTitle(0)));
        scrollToEnd();
        waitUntil(() -> rows() == 11);
        assertNull(find(historyList(), "没有更多数据"));
        // server down: the error view
        back();
        // With the server stopped, the next load of the history page fails and the error view
        // shows instead.
        server.stop();
        server = null;
        open(R.id.rl_task_history, TaskHistoryFragment.class);
        String error = main.getString(R.string.label_main_error);
        waitUntil(() -> find(historyList(), error) != null);
    }

    // ---- edit profile ----

    private void answerProfiling() {
        // Answers profiling through SurveyModelImpl, so the member already has a birthday, gender
        // and city on the server when the edit page loads.
        ProfilingAnswer answer = new ProfilingAnswer();
        answer.setBirthday("1990-05-20");
        answer.setGenderId("2");
        answer.setPersonalIncomeId("2");
        // The page is expected to show 上海市徐汇区 for this city id and 女 for gender id 2.
        answer.setCityId("202");
        answer.setAddress("漕溪北路 1 号");
        answer.setPostcode("200030");
        AppTestCase.<ProfilingRewardPoint>call(l -> ModelBeanFactory.getBean(SurveyModelImpl.class).answerProfilingSurvey(answer, l));
    }

    private void chooseAvatar(int item) {
        // The dialog item index picks the source: the tests pass 1 for the camera and 0 for the
        // album.
        click(main, R.id.rl_profile_photo);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Durban's crop: writes the cropped image into its output folder and answers as DurbanActivity does. */
    private void crop() throws IOException {
        // The crop must have been started for a result on DurbanActivity; a crop.jpg is written
        // into the input directory it names and returned as the output image list with RESULT_OK.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.yanzhenjie.durban.DurbanActivity", started.getComponent().getClassName());
        ArrayList<String> output = new ArrayList<>();
        output.add(writeImage(new File(started.getStringExtra("AlbumCrop.KEY_INPUT_DIRECTORY")), "crop.jpg").getPath());
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", output));
    }

    @Test
    public void editProfileShowsPicksAndSaves() throws IOException {
        userTab();
        answerProfiling();
        open(R.id.rl_edit_profile, EditProfileFragment.class);
        // Waits on the address, which is filled only after both the profile and the locations have
        // loaded, before reading the other fields.
        waitUntil(() -> text(R.id.tv_profile_address).equals("上海市徐汇区"));
        assertEquals("演示用户", text(R.id.tv_profile_nick));
        assertEquals("女", text(R.id.tv_profile_gender));
        assertEquals("1990-05-20", text(R.id.tv_profile_birthday));
        // address picker: 广东省 深圳市
        click(main, R.id.rl_profile_address);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) picker.findViewWithTag("picker_options1")).setValue(2);
        ((NumberPicker) picker.findViewWithTag("picker_options2")).setValue(1);
        picker.findViewWithTag("picker_submit").performClick();
        // Submitting fills the field at once, so it is asserted without a wait.
        assertEquals("广东省深圳市", text(R.id.tv_profile_address));
        // nick page
        open(R.id.rl_profile_nick, UpdateNickFragment.class);
        type(main, R.id.et_update_nick_new, "小问");
        // The save button on the nick page returns to EditProfileFragment, so open is reused with
        // that button's id.
        open(R.id.btn_update_nick_save, EditProfileFragment.class);
        // The address chosen earlier must survive the round trip through the nick page.
        waitUntil(() -> text(R.id.tv_profile_address).equals("广东省深圳市"));
        assertEquals("小问", text(R.id.tv_profile_nick));
        // avatar from the camera, then cropped
        chooseAvatar(1);
        // The camera item starts the album library's CameraActivity, which is built for real; its
        // capture request is answered with RESULT_OK and no data.
        Intent cameraIntent = shadowOf(main).getNextStartedActivity();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        crop();
        ImageView avatar = main.findViewById(R.id.img_profile_photo);
        // Glide cross-fades from the placeholder to the 60x40 crop, made round on its shorter side
        waitUntil(() -> avatar.getDrawable() instanceof TransitionDrawable);
        Drawable shown = ((TransitionDrawable) avatar.getDrawable()).getDrawable(1);
        // The second layer of the cross-fade is the round crop; 60x40 made round on its shorter
        // side is 40 pixels wide.
        assertEquals(40, ((GlideBitmapDrawable) shown.getCurrent()).getBitmap().getWidth());
        // save: upload, then one profile update
        int toasts = ShadowToast.shownToastCount();
        click(main, R.id.btn_toolbar_save);
        // The uploaded path is stored under user_photo; the pattern requires the uploads/image/
        // prefix and the crop.jpg name.
        waitUntil(() -> Preference.getString("user_photo", "").matches("uploads/image/.*crop\\.jpg"));
        assertEquals(main.getString(R.string.label_update_profile_success), ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        Map<String, Object> member = server.member(DEMO);
        assertEquals(Preference.getString("user_photo", ""), member.get("icon_path"));
        // The nick comes from the nick page, the province and city ids from the picker, and the
        // gender and birthday from answerProfiling.
        assertEquals(Arrays.asList("小问", 3, 302, 2, "1990-05-20"), Arrays.asList(member.get("nick"),
                member.get("province_id"), member.get("city_id"), member.get("gender_id"), member.get("birthday")));
    }

    /** The system's media store, which Robolectric lacks: one image, for Album to list. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test must set it before the
         * provider is queried.
         */
        static File image;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns come from the caller's projection and the row values are positional, so
            // they line up only with the order the caller asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only image queries get the single row; any other URI gets an empty cursor with the
            // same columns.
            if (uri.getPath().contains("images")) {
                cursor.addRow(new Object[]{image.getPath(), "WenWen", "image/jpeg", 1L, 0f, 0f, image.length()});
            }
            return cursor;
        }

        /**
         * Every write method is a no-op returning null or 0, since only query is exercised.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void editProfileUnsetValuesAndAlbumAvatar() throws IOException {
        userTab();
        open(R.id.rl_edit_profile, EditProfileFragment.class);
        // No profiling was answered here, so gender and birthday show 未设置 and the address is
        // empty.
        waitUntil(() -> text(R.id.tv_profile_nick).equals("演示用户"));
        assertEquals("未设置", text(R.id.tv_profile_gender));
        assertEquals("未设置", text(R.id.tv_profile_birthday));
        assertEquals("", text(R.id.tv_profile_address));
        // avatar from the album: a tap on its one image
        MediaStoreStandIn.image = writeImage(RuntimeEnvironment.getApplication().getFilesDir(), "album.jpg");
        // Registered under the "media" authority so the album's media-store queries reach query
        // above.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        chooseAvatar(0);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView images = album.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        // The grid settles at two children, with the one listed image at index 1.
        waitUntil(() -> images.getChildCount() == 2);
        images.getChildAt(1).performClick();
        // Picking the image finishes the album activity, which then hands the path on to the crop.
        waitUntil(album::isFinishing);
        // the album's image goes to the crop
        Intent cropIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStoreStandIn.image.getPath(), cropIntent.getStringArrayListExtra("AlbumCrop.KEY_INPUT_PATH_ARRAY").get(0));
        // the crop is cancelled: the page stays as it was
        shadowOf(main).receiveResult(cropIntent, Activity.RESULT_CANCELED, null);
        assertTrue(page() instanceof EditProfileFragment);
    }

    @Test
    public void addressPickerWaitsForTheProfile() throws Exception {
        userTab();
        // a server that has the locations but fails the profile, which it answers after them
        JsonObject seed = seed();
        byte[] locations = ("{\"data\":" + seed.get("locations") + "}").getBytes(StandardCharsets.UTF_8);
        // The latch makes every non-location request wait until the locations have been served,
        // plus 200 ms, before it fails; this forces the profile failure to arrive after the
        // locations.
        CountDownLatch located = new CountDownLatch(1);
        int port = server.port();
        server.stop();
        server = null;
        // Bound to the old server's port so the app's configured address reaches it.
        HttpServer failing = HttpServer.create(new InetSocketAddress(port), 0);
        failing.setExecutor(Executors.newCachedThreadPool());
        failing.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().equals("/v1/services/locations")) {
                ex.sendResponseHeaders(200, locations.length);
                ex.getResponseBody().write(locations);
                located.countDown();
            } else {
                try {
                    located.await(5, TimeUnit.SECONDS);
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                // A length of -1 sends the 500 status with no body.
                ex.sendResponseHeaders(500, -1);
            }
            ex.close();
        });
        failing.start();
        try {
            open(R.id.rl_edit_profile, EditProfileFragment.class);
            // The failed profile shows the no-body toast.
            waitForToast(main.getString(R.string.label_no_response_body));
            click(main, R.id.rl_profile_address);
            // Even with the locations loaded, the address row opens no picker once the profile has
            // failed.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            failing.stop(0);
        }
    }

    // ---- settings ----

    @Test
    public void accountSettingMasksAndLogsOut() throws IOException {
        userTab();
        // The token is kept so the test can check that the server invalidates it on logout.
        String token = Preference.getString("X-Auth-Token", "");
        Preference.put("user_photo", "uploads/image/1/a.jpg");
        Preference.put("current_point", 1200);
        // The cache file lets the test check that logout empties the cache directory.
        assertTrue(new File(main.getCacheDir(), "cached").createNewFile());
        open(R.id.rl_account_setting, AccountSettingFragment.class);
        // The mobile number is shown masked; the wait covers the account load.
        waitUntil(() -> text(R.id.tv_account_mobile).equals("138****0000"));
        // The email keeps the first and last characters of the local part and the whole domain.
        assertEquals("d****o@example.com", text(R.id.tv_account_email));
        click(main, R.id.tv_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(main, LoginByVerificationActivity.class);
        // Waits for both effects, since the server call and the local clearing can finish at
        // different times.
        waitUntil(() -> !server.tokenValid(token) && Preference.getString("X-Auth-Token", null) == null);
        assertNull(Preference.getString("user_photo", null));
        assertNull(Preference.get("current_point", null));
        assertEquals(0, main.getCacheDir().list().length);
    }

    @Test
    public void systemSettingShowsAndClearsCache() throws IOException {
        userTab();
        // 512 bytes in the internal cache plus 1536 bytes in the external images folder make 2048
        // bytes, shown as 2.00KB.
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "a"))) {
            out.write(new byte[512]);
        }
        File dir = new File(main.getExternalCacheDir(), "images");
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "b"))) {
            out.write(new byte[1536]);
        }
        open(R.id.rl_system_setting, SystemSettingFragment.class);
        assertEquals("2.00KB", text(R.id.tv_clear_cache_size));
        click(main, R.id.rl_clear_cache);
        waitForToast(main.getString(R.string.label_system_setting_clear_success));
        // After clearing, the size reads 0Byte and both cache directories must be empty.
        assertEquals("0Byte", text(R.id.tv_clear_cache_size));
        assertEquals(0, main.getCacheDir().list().length + main.getExternalCacheDir().list().length);
    }

    @Test
    public void aboutUsShowsVersionAndCopyright() {
        userTab();
        open(R.id.rl_about_us, AboutUsFragment.class);
        assertEquals("1.0.0", text(R.id.tv_app_version));
        // The year is read from the current calendar, so the expected text follows the test
        // machine's clock.
        assertEquals("Copyright © " + Calendar.getInstance().get(Calendar.YEAR) + " Lorlezo", text(R.id.tv_copyright));
    }
}
