/*
 * Checks how MainActivity chooses and frames its pages. The target_fragment extra, in the
 * launching or a new intent, picks the tab. The toolbar's back, close and save controls and the
 * bottom bar follow the page shown. Back either opens a page's parent or finishes the activity.
 * toolbar packs four visibilities into one string so a single assertion covers the whole toolbar.
 */
package com.lorlezo.mobile.wenwen;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.exchange.ExchangeHomeFragment;
import com.lorlezo.mobile.wenwen.view.survey.SurveyListFragment;
import com.lorlezo.mobile.wenwen.view.user.EditProfileFragment;
import com.lorlezo.mobile.wenwen.view.user.UserHomeFragment;
import com.lorlezo.mobile.wenwen.view.vote.VoteListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.lorlezo.mobile.wenwen.SurveyTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's tabs, its "target_fragment" extra, the toolbar types and the Back key. */
public class MainScreenTest extends AppTestCase {

    /** Visibility of back, close, save and the bottom navigation bar. */
    private static String toolbar(MainActivity a) {
        // Builds one character per control, in the order back, close, save, bottom bar: '+' when
        // visible and '-' when invisible or gone. A top-level list gives "---+"; the edit-profile
        // page gives "+-++".
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.icon_back, R.id.icon_close, R.id.btn_toolbar_save, R.id.bottom_navigation_bar}) {
            s.append(a.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-");
        }
        return s.toString();
    }

    @Test
    public void targetFragmentPicksTheTabAndTheToolbarFollowsThePage() {
        signIn();
        // The voteList value selects the vote tab, whose label is then tinted with the primary
        // color.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("target_fragment", "voteList")).setup();
        MainActivity a = controller.get();
        waitUntil(() -> shown(a) instanceof VoteListFragment);
        assertEquals(a.getResources().getColor(R.color.colorPrimary),
                ((TextView) a.findViewById(R.id.tv_tab_vote)).getCurrentTextColor());
        assertEquals("---+", toolbar(a));

        // A new intent to the running activity switches it to the exchange page without recreating
        // it.
        controller.newIntent(new Intent().putExtra("target_fragment", "exchange"));
        waitUntil(() -> shown(a) instanceof ExchangeHomeFragment);
        click(a, R.id.tv_tab_user);
        waitUntil(() -> shown(a) instanceof UserHomeFragment);
        click(a, R.id.rl_edit_profile);
        waitUntil(() -> shown(a) instanceof EditProfileFragment);
        assertEquals("+-++", toolbar(a));
        assertEquals("编辑资料", SurveyTest.text(a.findViewById(R.id.toolbar_title)));

        // Back reaches the page's backPage, which opens the user tab again
        a.onBackPressed();
        // Back from edit profile starts a new MainActivity on the user tab, so the later checks
        // use b.
        MainActivity b = next(a, MainActivity.class);
        assertTrue(shown(b) instanceof UserHomeFragment);
        click(b, R.id.tv_tab_survey);
        waitUntil(() -> shown(b) instanceof SurveyListFragment);
        // Back on a top-level tab page finishes the activity.
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }
}
