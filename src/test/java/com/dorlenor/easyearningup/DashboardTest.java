/*
 * Dashboard tests cover balances read from preferences, the VPN warning, and cards and drawer
 * items that open screens or links. They also cover break countdowns, point conversion, back
 * navigation, and detaching of database listeners once screens close. Each check of a started
 * screen consumes the next started intent, so the checks must follow the order of the taps.
 */
package com.dorlenor.easyearningup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class DashboardTest extends Screens {
    /**
     * Runs a navigation drawer menu item as if it were tapped, without opening the drawer.
     */
    private static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private static <T extends Activity> T closed(Class<T> screen) {
        // Builds a screen through setup and then destroys it, so any listener it removes in
        // onDestroy is already gone.
        return Robolectric.buildActivity(screen).setup().destroy().get();
    }

    private static String opened(Activity from) {
        // Takes the next started intent and returns its data URI as a string, which is how link
        // buttons are observed.
        return shadowOf(from).getNextStartedActivity().getDataString();
    }

    @Test
    public void dashboardShowsTheBalancesAndWarnsWithoutAVpn() {
        prefs().edit().putInt("point", 1500).putFloat("dollarcount", 0.5f).commit();
        MainActivity main = open(MainActivity.class);
        assertEquals("1500", text(main, R.id.tv_point));
        assertEquals("$ 0.5", text(main, R.id.tv_dollar));

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // The expectation follows the host machine: a warning must show exactly when checkvpn
        // reports no VPN, so the test passes with or without one.
        assertEquals(!main.checkvpn(), warning != null && warning.isShowing());
        if (warning != null) {
            assertEquals("Warning...", shadowOf(warning).getTitle().toString());
            // The warning's positive button opens the channel link.
            warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitSeconds(0);
            assertEquals("https://t.me/example_channel", opened(main));
        }
    }

    @Test
    public void cardsAndDrawerOpenTheirScreens() throws Exception {
        MainActivity main = open(MainActivity.class);
        // Each click is followed by next, which consumes the started intent so that the following
        // tap is checked on its own.
        assertTrue(next(click(main, R.id.dailychecking)) instanceof DailyCheck);
        assertTrue(next(click(main, R.id.watchvideo)) instanceof WatchVideo);
        assertTrue(next(click(main, R.id.mathquiz)) instanceof MathQuiz);
        assertTrue(next(click(main, R.id.spin)) instanceof Spinner);
        assertTrue(next(click(main, R.id.redeem)) instanceof Redeem);
        assertTrue(next(click(main, R.id.iv_profile)) instanceof Profile);
        drawer(main, R.id.share);
        assertTrue(next(main) instanceof Invite);
        drawer(main, R.id.spin);
        assertTrue(next(main) instanceof Spinner);
        drawer(main, R.id.wallet);
        assertTrue(next(main) instanceof Redeem);
    }

    @Test
    public void linksOpenTheDatabaseLinks() {
        MainActivity main = open(MainActivity.class);
        // Each link tap starts a view intent whose data string must match the expected page.
        click(main, R.id.rateuss);
        assertEquals("https://play.google.com/store/apps/details?id=com.dorlenor.easyearningup", opened(main));
        click(main, R.id.aboutus);
        assertEquals("https://example.com/about-us", opened(main));
        drawer(main, R.id.channel);
        assertEquals("https://t.me/example_channel", opened(main));
        drawer(main, R.id.policy);
        assertEquals("https://example.com/privacy-policy", opened(main));
        drawer(main, R.id.rateus);
        assertEquals("https://play.google.com/store/apps/details?id=com.dorlenor.easyearningup", opened(main));
        drawer(main, R.id.howtowork);
        assertEquals("https://example.com/how-to-work", opened(main));
    }

    @Test
    public void cardsShowTheirBreakAsACountdownAndResetTheCountsAfterIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String gate : new String[]{"mathtime", "watchtime", "spintime"}) {
            // Each break end lives in its own preferences file under a key of the same name, and a
            // far-future time keeps every card locked.
            context.getSharedPreferences(gate, 0).edit().putString(gate, "9999999999999").commit();
        }
        MainActivity main = open(MainActivity.class);
        for (int card : new int[]{R.id.mathquiz, R.id.watchvideo, R.id.spin}) {
            ShadowDialog.reset();
            click(main, card);
            // A locked card starts no screen and instead shows a dialog that contains the ll view.
            assertNull(next(main));
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll));
        }

        for (String gate : new String[]{"mathtime", "watchtime", "spintime"}) {
            // An end time of 0 is already past, and with every count at its limit, opening each
            // screen must start a fresh round.
            context.getSharedPreferences(gate, 0).edit().putString(gate, "0").commit();
        }
        prefs().edit().putInt("mathcount", 12).putInt("watchadscount", 11).putInt("watchads_completed", 1)
                .putInt("install_completed", 1).putInt("spincount", 12).commit();
        main = open(MainActivity.class);
        assertEquals("0/11", text(next(click(main, R.id.mathquiz)), R.id.tv_mathcount));
        assertEquals("0/11", text(next(click(main, R.id.watchvideo)), R.id.tv_watchcount));
        assertEquals("0/12", text(next(click(main, R.id.spin)), R.id.tv_spincount));
        // Both completion flags were 1 before, and the assertion expects them to add to 0 once the
        // watch screen has opened.
        assertEquals(0, prefs().getInt("watchads_completed", -1) + prefs().getInt("install_completed", -1));
    }

    @Test
    public void tappingThePointsConvertsAThousandAfterConfirming() {
        // 1000 points and 0.1 dollars become 0 points and 0.12 dollars after the positive button,
        // so a thousand points are worth 0.02 dollars.
        prefs().edit().putInt("point", 1000).putFloat("dollarcount", 0.1f).commit();
        click(open(MainActivity.class), R.id.tv_point);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitSeconds(0);
        assertEquals(0, prefs().getInt("point", -1));
        assertEquals(0.12f, prefs().getFloat("dollarcount", 0), 1e-6);

        prefs().edit().putInt("point", 999).commit();
        click(open(MainActivity.class), R.id.tv_point);
        // Below 1000 points a toast refuses and the points stay unchanged.
        assertEquals("You Need At least 1000 Point For Convert", toast());
        assertEquals(999, prefs().getInt("point", -1));
    }

    @Test
    public void backFromEveryScreenReturnsToTheDashboard() throws Exception {
        for (Class<? extends Activity> screen : java.util.List.of(MathQuiz.class, WatchVideo.class, Redeem.class,
                Profile.class, Spinner.class, DailyCheck.class, Invite.class)) {
            // Every screen's back button must start the dashboard and finish itself, not just pop
            // back.
            Activity activity = click(open(screen), R.id.backbtn);
            assertTrue(screen.getSimpleName(), next(activity) instanceof MainActivity);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void closedScreensStopListeningToTheDatabase() {
        MainActivity main = closed(MainActivity.class);
        MathQuiz quiz = closed(MathQuiz.class);
        Redeem redeem = closed(Redeem.class);
        Spinner spinner = closed(Spinner.class);
        DailyCheck daily = closed(DailyCheck.class);
        // The fields the listeners write are reset after the screens have closed; rateus_link is
        // private, so it is set through reflection.
        ReflectionHelpers.setField(main, "rateus_link", null);
        quiz.math_point = redeem.minimum_withdraw = daily.daily_point = 0;
        spinner.break_time = 0;

        // Writing any value changes the database tree, which would call a still-attached root
        // listener, so every reset field must stay unchanged.
        FirebaseDatabase.getInstance().getReference("withdraw").child("probe").setValue("a change");
        assertNull(ReflectionHelpers.getField(main, "rateus_link"));
        assertEquals(0, quiz.math_point + redeem.minimum_withdraw + daily.daily_point + spinner.break_time);
    }
}
