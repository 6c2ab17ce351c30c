/*
 * Robolectric tests of the vote tab: paging the list, voting, the result bars, and the empty and
 * error views, run against the stub server from AppTestCase. voteTab signs in, launches the app,
 * taps the vote tab and waits for the first page, and it returns the MainActivity that every
 * static helper then takes as its argument. restartServer swaps in a StubServer on the same port
 * whose seed is a temporary JSON file named by the stub.seed system property. Tests that reshape
 * the data call it before voteTab.
 */
package com.lorlezo.mobile.wenwen;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.vote.VoteModelImpl;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.vote.VoteChoiceFragment;
import com.lorlezo.mobile.wenwen.view.vote.VoteListFragment;
import com.lorlezo.mobile.wenwen.view.vote.VoteResultFragment;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vote tab, voting and the vote result, for the seed member. */
public class VoteTest extends AppTestCase {

    /**
     * Account whose server record server.member reads for its points and votes.
     */
    private static final String MEMBER = "demo@example.com";

    /** Starts the app logged in and taps the vote tab; waits until the list holds firstPage votes. */
    private static MainActivity voteTab(int firstPage) {
        signIn();
        MainActivity main = next(launch(), MainActivity.class);
        click(main, R.id.tv_tab_vote);
        waitUntil(() -> page(main) instanceof VoteListFragment && votes(main) == firstPage);
        return main;
    }

    /** A fresh server whose votes are n copies of the seed's open vote 12, with ids 1..n. */
    private static void restartServer(int n) throws Exception {
        JsonObject seed = seed();
        JsonArray votes = new JsonArray();
        for (int id = 1; id <= n; id++) {
            // deepCopy gives each copy its own object, so setting an id on one copy leaves the
            // template and the other copies unchanged.
            JsonObject vote = seed.getAsJsonArray("votes").get(11).getAsJsonObject().deepCopy();
            vote.addProperty("id", id);
            votes.add(vote);
        }
        seed.add("votes", votes);
        Path file = Files.createTempFile("vote-seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        file.toFile().deleteOnExit();
        // The property is set only around StubServer.start and cleared right after, so it does not
        // reach later starts in the same JVM.
        System.setProperty("stub.seed", file.toString());
        int port = server.port();
        server.stop();
        // Same port, so the address the app already uses still reaches the new server.
        server = StubServer.start(port);
        System.clearProperty("stub.seed");
    }
    private static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.rv_vote);
    }

    private static int votes(MainActivity main) {
        // Data size only, so footer and empty-view rows are not counted.
        return ((BaseQuickAdapter) list(main).getAdapter()).getData().size();
    }

    /** Scrolls the list to its last row, as a user does, and waits until it holds `expected` votes. */
    private static void scrollToEnd(MainActivity main, int expected) {
        // The item count includes the load-more row, so the last position reaches the footer that
        // requests the next page.
        list(main).scrollToPosition(list(main).getAdapter().getItemCount() - 1);
        waitUntil(() -> votes(main) == expected);
    }

    /** The row of a vote as laid out on screen. */
    private static View row(MainActivity main, int position) {
        RecyclerView rv = list(main);
        rv.scrollToPosition(position);
        // A one-element array lets the lambda keep the holder it found, so the wait and the return
        // use the same lookup.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitUntil(() -> (holder[0] = rv.findViewHolderForAdapterPosition(position)) != null);
        return holder[0].itemView;
    }

    /** The empty, loading or error view that the list shows in place of rows. */
    private static View emptyView(MainActivity main) {
        // With no data, position 0 is the wrapper row for the empty, loading or error view, and
        // child 0 is that view.
        return ((ViewGroup) row(main, 0)).getChildAt(0);
    }

    private static boolean shows(View view, String text) {
        return view instanceof TextView && text.equals(((TextView) view).getText().toString());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static ListView choices(MainActivity main, int id, int count) {
        ListView lv = main.findViewById(id);
        // Waits until every choice row is laid out, so getChildAt(position) is valid for each
        // choice.
        waitUntil(() -> lv.getChildCount() == count);
        return lv;
    }

    /** Asserts a result row: choice, count and its bar in percent. */
    private static void assertBar(ListView lv, int position, String choice, String count, int percent) {
        View row = lv.getChildAt(position);
        assertEquals(choice, text(row, R.id.tv_choice));
        assertEquals(count, text(row, R.id.tv_vote_option_result));
        // The percent is read from the bar's progress value.
        assertEquals(percent, ((ProgressBar) row.findViewById(R.id.pb_option)).getProgress());
    }

    @Test
    public void voteListPagesRefreshesAndOpensExpiredVoteResult() {
        // Pages hold 5 votes; the seed's open votes run from the highest id down.
        MainActivity main = voteTab(5);
        View first = row(main, 0);
        assertEquals("你喜欢哪种音乐", text(first, R.id.tv_vote_title));
        assertEquals("分类：娱乐", text(first, R.id.tv_vote_type));
        assertTrue(text(first, R.id.tv_vote_deadline).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("10", text(first, R.id.tv_vote_point));
        assertEquals("24", text(first, R.id.tv_vote_participate));
        // Rows without a countdown hide the chronometer.
        assertEquals(View.GONE, first.findViewById(R.id.rl_chronometer).getVisibility());
        assertEquals(5, votes(main));

        // 下拉到底：第二页（票 7..3），其中票 5 在倒计时
        scrollToEnd(main, 10);
        View ending = row(main, 7);
        assertEquals("你每天喝几杯水", text(ending, R.id.tv_vote_title));
        assertEquals(View.VISIBLE, ending.findViewById(R.id.rl_chronometer).getVisibility());
        // Moves the main looper 2 s ahead so the countdown ticks and shows a 04:mm:ss value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(ending, R.id.tv_countdown_timer).matches("04:\\d\\d:\\d\\d"));
        // 倒计时走完停在 0；刷新后再绑定的倒计时行又开始走
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(6));
        assertEquals("00:00:00", text(ending, R.id.tv_countdown_timer));
        // Scrolls back to the top before refreshing, as a pull-to-refresh would from there.
        row(main, 0);
        ((VoteListFragment) page(main)).onRefresh();
        waitUntil(() -> votes(main) == 5);
        scrollToEnd(main, 10);
        View bound = row(main, 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(bound, R.id.tv_countdown_timer).matches("04:\\d\\d:\\d\\d"));

        // 第三页只有 2 条：不再加载，也没有页脚
        scrollToEnd(main, 12);
        assertEquals(12, list(main).getAdapter().getItemCount());

        // 下拉刷新回到第一页
        row(main, 0);
        ((VoteListFragment) page(main)).onRefresh();
        waitUntil(() -> votes(main) == 5);

        // 已过期的票 1 打开结果页
        scrollToEnd(main, 10);
        scrollToEnd(main, 12);
        View expired = row(main, 11);
        // Expired votes draw their title in the gray text color.
        assertEquals(main.getResources().getColor(R.color.colorTextGray),
                ((TextView) expired.findViewById(R.id.tv_vote_title)).getCurrentTextColor());
        expired.performClick();
        waitUntil(() -> page(main) instanceof VoteResultFragment);
        assertEquals("[时事]你支持延迟退休吗", text(page(main).getView(), R.id.tv_vote_title));
    }

    @Test
    public void voteCreditsPointsAndShowsTheNewCount() {
        MainActivity main = voteTab(5);
        row(main, 0).performClick();
        waitUntil(() -> page(main) instanceof VoteChoiceFragment);
        ListView lv = choices(main, R.id.lv_choices, 3);
        // Picks choice 1, 古典, then taps vote.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        click(main, R.id.tv_vote_button);

        waitUntil(() -> page(main) instanceof VoteResultFragment);
        // The vote credits 10 points both locally and on the server, and the server records choice
        // 122 for vote 12.
        assertEquals(1210, Preference.get("current_point", 0));
        assertEquals(1210, server.member(MEMBER).get("points"));
        assertEquals("{12=122}", server.member(MEMBER).get("voted").toString());
        ListView result = choices(main, R.id.lv_result, 3);
        // Counts after the vote are 14 + 5 + 6 = 25, so 古典 shows 5 at 5/25 = 20%.
        assertBar(result, 1, "古典", "5", 20);

        // 回到投票列表：已投的票打开结果页
        main.onBackPressed();
        // Back starts a new MainActivity, which next returns.
        MainActivity again = next(main, MainActivity.class);
        waitUntil(() -> page(again) instanceof VoteListFragment && votes(again) == 5);
        // A vote already cast opens its result page instead of the choices.
        row(again, 0).performClick();
        waitUntil(() -> page(again) instanceof VoteResultFragment);
    }

    @Test
    public void voteNeedsAChoiceAndCountsOnce() {
        MainActivity main = voteTab(5);
        row(main, 0).performClick();
        waitUntil(() -> page(main) instanceof VoteChoiceFragment);
        click(main, R.id.tv_vote_button);
        waitForToast(main.getString(R.string.label_vote_no_choice));

        // 同一会员在别处已投了票 12，本页列表还没刷新
        Map<String, String> vote = new HashMap<>();
        vote.put("id", "12");
        vote.put("voted_choice", "121");
        // Votes through the model directly, so the server already has this member's vote while the
        // page still offers choices.
        AppTestCase.<String>call(l -> ModelBeanFactory.getBean(VoteModelImpl.class).submitChoice(vote, l));
        ListView lv = choices(main, R.id.lv_choices, 3);
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        click(main, R.id.tv_vote_button);
        // The second vote is refused with a toast; the page stays, and the points reflect one
        // credit only.
        waitForToast(main.getString(R.string.label_voted_again));
        assertTrue(page(main) instanceof VoteChoiceFragment);
        assertEquals(1210, server.member(MEMBER).get("points"));
    }

    @Test
    public void voteResultShowsServerCountsAsBars() {
        MainActivity main = voteTab(5);
        row(main, 0).performClick();
        waitUntil(() -> page(main) instanceof VoteChoiceFragment);
        click(main, R.id.tv_show_result);
        waitUntil(() -> page(main) instanceof VoteResultFragment);
        View result = page(main).getView();
        assertEquals("[娱乐]你喜欢哪种音乐", text(result, R.id.tv_vote_title));
        // The end time is shown as two-digit pairs separated by a slash.
        assertTrue(text(result, R.id.tv_vote_end_time).matches("\\d\\d/\\d\\d"));

        ListView lv = choices(main, R.id.lv_result, 3);
        assertEquals(View.GONE, result.findViewById(R.id.ll_loading_view).getVisibility());
        // Totals 14 + 4 + 6 = 24; the bars truncate, so 14/24 → 58, 4/24 → 16 and 6/24 → 25.
        assertBar(lv, 0, "流行", "14", 58);
        assertBar(lv, 1, "古典", "4", 16);
        assertBar(lv, 2, "摇滚", "6", 25);
    }

    @Test
    public void listStopsAfterFivePages() throws Exception {
        // 30 votes split into six pages of 5.
        restartServer(30);
        MainActivity main = voteTab(5);
        // Four more pages bring the list to 25 votes.
        for (int size = 10; size <= 25; size += 5) {
            scrollToEnd(main, size);
        }
        // 第 6 页的回复被丢弃，页脚显示“没有更多”
        waitUntil(() -> shows(row(main, 25), "没有更多数据"));
        assertEquals(25, votes(main));
    }

    @Test
    public void emptyAndErrorViewsRetryOnTap() throws Exception {
        // With no votes, the first page is empty and voteTab waits for 0 rows.
        restartServer(0);
        MainActivity main = voteTab(0);
        String emptyText = main.getString(R.string.label_main_empty);
        waitUntil(() -> shows(emptyView(main), emptyText));

        // 服务器停了：点空白页重试，显示错误页
        int port = server.port();
        // The server is stopped, so tapping the empty view retries and gets the error view.
        server.stop();
        emptyView(main).performClick();
        String errorText = main.getString(R.string.label_main_error);
        waitUntil(() -> shows(emptyView(main), errorText));

        // 服务器回来，重新登录后点错误页重试
        server = StubServer.start(port);
        Preference.remove("X-Auth-Token");
        signIn();
        emptyView(main).performClick();
        // The retry from the error view loads a first page of 5 votes.
        waitUntil(() -> votes(main) == 5);
    }
}
