/*
 * Drives the survey flows of MainActivity against the stub server: the list with its profiling
 * entry, a survey's start page, the WebView survey page, the end pages reached by end URLs, and
 * the profiling form. The WebView loads nothing under Robolectric. Instead, answer fetches the
 * survey page over HTTP, finds the link for a status and requests it, and follow hands an end URL
 * to the WebView's client as page navigation would. MainScreenTest reuses main, shown and text.
 * Tests that stop the server call restartServer, which starts a new one on the same port and signs
 * in again.
 */
package com.lorlezo.mobile.wenwen;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.survey.ProfilingSurveyFragment;
import com.lorlezo.mobile.wenwen.view.survey.SurveyListAdapter;
import com.lorlezo.mobile.wenwen.view.survey.SurveyListFragment;
import com.lorlezo.mobile.wenwen.view.survey.WebViewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Survey list, survey start, survey end pages, profiling survey. */
public class SurveyTest extends AppTestCase {

    /**
     * Taken from the API base URL so the restarted server and the expected survey and end URLs use
     * the port the app calls.
     */
    private static final int PORT = URI.create(BuildConfig.API_BASE_URL).getPort();

    static MainActivity main() {
        signIn();
        return next(launch(), MainActivity.class);
    }

    static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String texts(View root, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // Texts are joined with single spaces; for example the profiling row's type and note
            // give "type note".
            s.append(s.length() > 0 ? " " : "").append(text(root.findViewById(id)));
        }
        return s.toString();
    }

    /** The ids of the listed surveys (0: the profiling entry). */
    private static List<Integer> ids(MainActivity a) {
        List<Integer> ids = new ArrayList<>();
        ((SurveyListAdapter) ((RecyclerView) a.findViewById(R.id.rv_survey)).getAdapter()).getData().forEach(s -> ids.add(s.getId()));
        return ids;
    }

    /** The list row of the survey, scrolled into view. */
    private static View row(MainActivity a, int id) {
        RecyclerView rv = a.findViewById(R.id.rv_survey);
        // A one-element array lets the lambda store the index it found for use after the wait.
        int[] pos = {-1};
        waitUntil(() -> (pos[0] = ids(a).indexOf(id)) >= 0);
        rv.scrollToPosition(pos[0]);
        // A view holder exists only for a laid-out position, so the wait follows the scroll.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(pos[0]) != null);
        return rv.findViewHolderForAdapterPosition(pos[0]).itemView;
    }

    private static void waitVisible(MainActivity a, int id) {
        // The view may not exist until its fragment is inflated, hence the null check.
        waitUntil(() -> a.findViewById(id) != null && a.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /** Opens the survey's start page and starts it: the survey page is in the WebView. */
    private static void startSurvey(MainActivity a, int id) {
        row(a, id).performClick();
        waitVisible(a, R.id.ly_survey_start);
        click(a, R.id.btn_start);
        waitUntil(() -> shown(a) instanceof WebViewFragment);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // The body is decoded as UTF-8 so the page's markup can be matched by the regex.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Follows the page's link for the status (the WebView loads nothing here): the end page is requested. */
    private static String answer(MainActivity a, String status) throws Exception {
        String page = get(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        // Matches an anchor whose id equals the status followed directly by its href. For status
        // complete it matches id="complete" href="…", and group 1 is the link.
        Matcher m = Pattern.compile("id=\"" + status + "\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(m.find());
        get(m.group(1));
        return m.group(1);
    }

    /** Hands the URL to the WebView's client, as the page's navigation does. */
    private static void follow(MainActivity a, String url) {
        WebView web = a.findViewById(R.id.webView);
        // The client's override is called as if the page navigated; the wait ends once the WebView
        // page has been replaced.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        waitUntil(() -> !(shown(a) instanceof WebViewFragment));
    }

    private static void restartServer() throws Exception {
        server.stop();
        server = StubServer.start(PORT);
        // The new server instance needs a fresh sign-in before the app can load data from it.
        signIn();
    }

    @Test
    public void listShowsSopSsiAndProfilingByCategoryRefreshesAndRetries() throws Exception {
        MainActivity a = main();
        // Ten entries with the profiling entry first; the rest are sorted before comparing, since
        // their order is not asserted.
        waitUntil(() -> ids(a).size() == 10);
        List<Integer> ids = ids(a);
        assertEquals(0, (int) ids.get(0));
        ids.sort(null);
        assertEquals(Arrays.asList(0, 101, 102, 103, 104, 105, 106, 107, 201, 202), ids);

        assertEquals("个人资料 回答几个关于您的基本问题，帮助我们为您推荐合适的问卷。",
                texts(row(a, 0), R.id.tv_survey_type, R.id.tv_survey_note));
        // Row 202 hides its duration block entirely, while row 102 shows its duration and keeps
        // the note's space while invisible.
        assertEquals("同意书", texts(row(a, 202), R.id.tv_survey_type));
        assertEquals(View.GONE, row(a, 202).findViewById(R.id.ly_survey_duration).getVisibility());
        assertEquals("调查 不定", texts(row(a, 102), R.id.tv_survey_type, R.id.tv_survey_duration));
        assertEquals(View.INVISIBLE, row(a, 102).findViewById(R.id.tv_survey_note).getVisibility());

        // pull to refresh asks the server to refresh SOP
        int refreshes = (int) server.member("demo@example.com").get("sop_refreshes");
        // The list fragment itself is the refresh listener, so calling onRefresh acts as a pull.
        SwipeRefreshLayout.OnRefreshListener fragment = (SurveyListFragment) shown(a);
        fragment.onRefresh();
        // The wait needs the counter raised by exactly one and the list reloaded with ten entries.
        waitUntil(() -> (int) server.member("demo@example.com").get("sop_refreshes") == refreshes + 1 && ids(a).size() == 10);

        // server down: the error view; a tap on it loads again
        server.stop();
        fragment.onRefresh();
        RecyclerView rv = a.findViewById(R.id.rv_survey);
        View[] error = new View[1];
        // With the server down, the RecyclerView holds a single child whose first child is the
        // error text. The array keeps it so it can be tapped after the restart.
        waitUntil(() -> rv.getChildCount() == 1 && (error[0] = ((ViewGroup) rv.getChildAt(0)).getChildAt(0)) instanceof TextView
                && text(error[0]).equals(a.getString(R.string.label_main_error)));
        restartServer();
        error[0].performClick();
        waitUntil(() -> ids(a).size() == 10);
    }

    @Test
    public void startPageRetriesShowsTheDetailOpensTheSurveyAndIsGoneOnceAnswered() throws Exception {
        MainActivity a = main();
        // The row is fetched before the server stops; tapping it then shows the no-network layout
        // with a back icon.
        View row = row(a, 102);
        server.stop();
        row.performClick();
        waitVisible(a, R.id.ly_survey_no_network);
        assertEquals(View.VISIBLE, a.findViewById(R.id.icon_back).getVisibility());
        restartServer();
        // Tapping the no-network layout retries loading the start page.
        click(a, R.id.ly_survey_no_network);
        waitVisible(a, R.id.ly_survey_start);
        // Fields are read in the order title, points, realtime, duration, precautions; the
        // trailing newline belongs to the precautions text. The unit label is invisible because
        // the duration is not a number.
        assertEquals("智能手机使用情况调查 80 否 不定 ※答题时长视回答内容而定\n", texts(shown(a).getView(), R.id.tv_survey_title,
                R.id.tv_survey_points, R.id.tv_survey_realtime, R.id.tv_survey_duration, R.id.tv_survey_precautions_content));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_survey_duration_unit_label).getVisibility());

        click(a, R.id.btn_start);
        waitUntil(() -> shown(a) instanceof WebViewFragment);
        assertEquals("智能手机使用情况调查", text(a.findViewById(R.id.toolbar_title)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.icon_close).getVisibility());
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl()
                .startsWith("http://localhost:" + PORT + "/survey_page/"));

        // After the survey is answered, Back leaves the WebView and the survey's page shows the
        // not-found layout.
        answer(a, "screenout");
        a.onBackPressed();
        waitVisible(a, R.id.ly_survey_not_found);
    }

    @Test
    public void endPageCreditsThePointsAndCloseReturnsToTheList() throws Exception {
        MainActivity a = main();
        startSurvey(a, 101);
        // Completing survey 101 credits 50 points, taking 1200 to 1250 on the server. The app's
        // stored balance catches up asynchronously.
        follow(a, answer(a, "complete"));
        assertEquals("感谢您参与本次调查！您获得了50积分。", text(a.findViewById(R.id.tv_survey_end_point)));
        assertEquals(1250, server.member("demo@example.com").get("points"));
        waitUntil(() -> Integer.valueOf(1250).equals(Preference.get("current_point", 0)));
        click(a, R.id.icon_close);
        // Closing the end page returns to the list with one entry fewer, from 10 to 9.
        waitUntil(() -> shown(a) instanceof SurveyListFragment && ids(a).size() == 9);

        // the WebView's close asks first, then opens the survey list
        startSurvey(a, 201);
        // Close on the survey page asks for confirmation; the positive button starts a new
        // MainActivity targeted at the survey list.
        click(a, R.id.icon_close);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity b = next(a, MainActivity.class);
        assertEquals("surveyList", b.getIntent().getStringExtra("target_fragment"));
        assertTrue(shown(b) instanceof SurveyListFragment);
    }

    @Test
    public void endUrlsRouteToTheirPageWithTheNoteForStatusAndPoints() {
        MainActivity a = main();
        startSurvey(a, 101);
        String base = "http://localhost:" + PORT, thanks = "感谢您参与本次调查！";
        String screenout = thanks + "很遗憾，您不符合本次调查的条件。", quotafull = thanks + "很遗憾，本次调查的回答人数已满。";
        // Each case gives the end path, the suffix X of the expected fragment class
        // SurveyEndXFragment, and the note text. Notes depend on status and points: ForSurvey
        // screenout with point 30 appends the 30-point thanks to the screenout note, while point 0
        // shows the screenout note alone.
        String[][] cases = {
                {"/ssi_project_survey/complete", "Ssi", "感谢您的回答！积分将在审核通过后发放到您的账户。"},
                {"/ssi_partner/prescreeningComplete", "SsiAgreement",
                        "您已同意调查协议。\n今后符合条件的调查将显示在调查列表中。\n积分将在回答完成后发放到您的账户。"},
                {"/project_survey/endpage?answer_status=complete&point=0", "ForSurvey", thanks + "积分将在回答审核通过后发放。"},
                {"/project_survey/endpage?answer_status=screenout&point=0", "ForSurvey", screenout},
                {"/project_survey/endpage?answer_status=screenout&point=30", "ForSurvey", screenout + "作为感谢，您获得了30积分。"},
                {"/project_survey/endpage?answer_status=quotafull&point=30", "ForSurvey", quotafull + "作为感谢，您获得了30积分。"},
                {"/profile_questionnaire/endlink/complete", "Profiling", "积分已即时发放到您的账户。"},
                {"/fulcrum_project_survey/endpage?point=0", "Fulcrum", thanks + "积分将在调查方确认后发放。"},
                {"/fulcrum_project_survey/endpage?point=60", "Fulcrum", thanks},
                {"/cint_project_survey/endpage?answer_status=screenout&point=0", "Cint", screenout},
                {"/cint_project_survey/endpage?answer_status=complete&point=70", "Cint", thanks},
                {"/cint_project_survey/agreement_complete", "CintAgreement", "您获得了10积分。积分已即时发放到您的账户。"},
        };
        for (String[] c : cases) {
            follow(a, base + c[0]);
            // The path is the assertion message, so a failure names its case.
            assertEquals(c[0], "SurveyEnd" + c[1] + "Fragment", shown(a).getClass().getSimpleName());
            assertEquals(c[0], c[2], text(a.findViewById(R.id.tv_survey_end_point)));
            // Back from each end page returns to the WebView, so the next case is followed from
            // there.
            a.onBackPressed();
            waitUntil(() -> shown(a) instanceof WebViewFragment);
        }
        // The profiling quit path starts a new main screen targeted at the survey list.
        follow(a, base + "/profile_questionnaire/endlink/quit");
        assertEquals("surveyList", next(a, MainActivity.class).getIntent().getStringExtra("target_fragment"));
    }

    private static View picker(String tag) {
        // Picker parts are found by tag in the latest dialog's window.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag);
    }

    /** Taps the profiling row of the question and picks the given positions (a date for the birthday). */
    private static void pick(MainActivity a, String question, int... values) {
        ((View) shown(a).getView().findViewWithTag(question).getParent()).performClick();
        // Three values mean a date, passed as DatePicker.updateDate takes them (year, zero-based
        // month, day), so 1990, 4, 6 is stored as 1990-05-06. One or two values set the first and
        // second option wheels.
        if (values.length == 3) {
            ((DatePicker) picker("picker_date")).updateDate(values[0], values[1], values[2]);
        } else {
            ((NumberPicker) picker("picker_options1")).setValue(values[0]);
            if (values.length > 1) {
                ((NumberPicker) picker("picker_options2")).setValue(values[1]);
            }
        }
        // Submitting closes the picker and fills the question's row.
        picker("picker_submit").performClick();
    }

    @Test
    public void profilingSurveyChecksStoresCreditsAndLeavesTheList() {
        MainActivity a = main();
        row(a, 0).performClick();
        waitUntil(() -> shown(a) instanceof ProfilingSurveyFragment);
        // The profiling page hides the bottom bar, and going back to the list shows it again.
        assertEquals(View.GONE, a.findViewById(R.id.bottom_navigation_bar).getVisibility());
        click(a, R.id.icon_back);
        waitUntil(() -> shown(a) instanceof SurveyListFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_navigation_bar).getVisibility());
        row(a, 0).performClick();
        waitUntil(() -> shown(a) instanceof ProfilingSurveyFragment);
        View root = shown(a).getView();

        pick(a, "gender_id", 1);
        pick(a, "personal_income_id", 2);
        // The test expects these picks to be stored as gender_id 2 and city_id 302.
        pick(a, "city_id", 2, 1);
        assertEquals("女 广东省深圳市", text(root.findViewWithTag("gender_id")) + " " + text(root.findViewWithTag("city_id")));
        // every answer but the birthday
        ((TextView) root.findViewWithTag("address")).setText("深圳市南山区科技园");
        ((TextView) root.findViewWithTag("postcode")).setText("518057");
        // The birthday is still unanswered, so saving is refused.
        click(a, R.id.btn_profiling_save);
        waitForToast("请回答所有问题");
        pick(a, "birthday", 1990, 4, 6);
        // a bad postcode, then a blank address, then the whole form
        String[][] typed = {{"深圳市南山区科技园", "51805", "邮政编码格式不正确（6位数字）"}, {"  ", "518057", "请回答所有问题"},
                {"深圳市南山区科技园", "518057", null}};
        for (String[] t : typed) {
            ((TextView) root.findViewWithTag("address")).setText(t[0]);
            ((TextView) root.findViewWithTag("postcode")).setText(t[1]);
            click(a, R.id.btn_profiling_save);
            if (t[2] != null) {
                waitForToast(t[2]);
            }
        }
        // The successful save opens a new main screen and credits 100 points, taking 1200 to 1300.
        MainActivity b = next(a, MainActivity.class);
        assertEquals(1300, Preference.get("current_point", 0));
        Map<String, Object> member = server.member("demo@example.com");
        assertEquals(Arrays.asList(1300, "1990-05-06", 2, 302), Arrays.asList(member.get("points"),
                member.get("birthday"), member.get("gender_id"), member.get("city_id")));
        // The profiling entry drops out of the list, leaving 9 entries.
        waitUntil(() -> ids(b).size() == 9);
        assertFalse(ids(b).contains(0));
    }
}
