/*
 * Earning tests for the quiz, video, spin and daily check screens. Each follows a user from the
 * dashboard or a seeded count through a win dialog, its timed payout, and the break that ends a
 * round. Time moves only through waitSeconds, which lets countdowns finish on the main looper, and
 * break ends are read back from each screen's own preferences file.
 */
package com.dorlenor.easyearningup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class EarningTest extends Screens {
    private static void answer(MathQuiz quiz, int offset) {
        // Reads the two shown operands and types their sum plus offset, so an offset of 0 gives
        // the right answer.
        int sum = Integer.parseInt(text(quiz, R.id.math1)) + Integer.parseInt(text(quiz, R.id.math2));
        type(quiz, R.id.inputid, String.valueOf(sum + offset));
        click(quiz, R.id.submitid);
    }

    private static long breakEnd(String gate) {
        String end = RuntimeEnvironment.getApplication().getSharedPreferences(gate, 0).getString(gate, "0");
        // Milliseconds left until the stored break end; with no value stored it reads "0", giving
        // a negative result.
        return Long.parseLong(end) - System.currentTimeMillis();
    }

    @Test
    public void quizPaysItsPointsAfterTheCountdown() throws Exception {
        MathQuiz quiz = next(click(open(MainActivity.class), R.id.mathquiz));
        answer(quiz, 0);
        assertEquals("You Win 10 point", collect());
        // Points are still 0 after 15 seconds and 10 after 31, so the quiz payout waits for a
        // countdown that ends between those times.
        waitSeconds(15);
        assertEquals(0, prefs().getInt("point", 0));
        waitSeconds(16);
        assertEquals(10, prefs().getInt("point", 0));
        assertEquals(1, prefs().getInt("mathcount", 0));
        assertEquals("Submit", text(quiz, R.id.submitid));
    }

    @Test
    public void quizEleventhAnswerPaysTheBonusThenTakesABreak() {
        prefs().edit().putInt("mathcount", 11).commit();
        MathQuiz quiz = open(MathQuiz.class);
        answer(quiz, 0);
        // With mathcount seeded at 11, the next answer is the last of the round; its dialog offers
        // $ 0.05, credited within 121 seconds.
        assertTrue(collect().contains("$ 0.05"));
        waitSeconds(121);
        assertEquals(0.05f, prefs().getFloat("dollarcount", 0), 1e-6);
        assertEquals(12, prefs().getInt("mathcount", 0));
        // The break end must be about two hours ahead, with five seconds of slack for the time the
        // test itself takes.
        assertEquals(2 * 3600_000, breakEnd("mathtime"), 5000);

        ShadowDialog.reset();
        answer(quiz, 0);
        assertEquals("No More for Now", toast());
        // Past the limit, no win dialog opens at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void quizRefusesWrongAndEmptyAnswers() {
        MathQuiz quiz = open(MathQuiz.class);
        click(quiz, R.id.submitid);
        assertEquals(" Enter your answer ", ((EditText) quiz.findViewById(R.id.inputid)).getError().toString());
        // A number far from any possible sum counts as a wrong answer.
        type(quiz, R.id.inputid, "99999999999");
        click(quiz, R.id.submitid);
        assertEquals("Sorry ! Try again", toast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void watchPaysItsPointsAfterTheCountdown() throws Exception {
        WatchVideo watch = next(click(open(MainActivity.class), R.id.watchvideo));
        click(watch, R.id.watchads);
        assertEquals("You Win 10 point", collect());
        // The watch countdown ends within 31 seconds, and the button label returns to its normal
        // text.
        waitSeconds(31);
        assertEquals(10, prefs().getInt("point", 0));
        assertEquals(1, prefs().getInt("watchadscount", 0));
        assertEquals("WATCH ADS", text(watch, R.id.tv_watchads));
    }

    @Test
    public void watchBonusOpensAfterElevenAndPaysOnce() {
        prefs().edit().putInt("watchadscount", 11).commit();
        WatchVideo watch = click(open(WatchVideo.class), R.id.watchads);
        // A count of 11 makes the watch tap reveal the bonus layout.
        assertEquals(View.VISIBLE, watch.findViewById(R.id.layoutforbonus).getVisibility());
        click(watch, R.id.getbonus);
        assertTrue(collect().contains("$ 0.05"));
        waitSeconds(5);
        // Later taps, both during and after the 120-second wait, are refused, and the dollars stay
        // at a single bonus.
        click(watch, R.id.getbonus);
        assertEquals("No more for now", toast());
        waitSeconds(120);
        click(watch, R.id.getbonus);
        assertEquals("No more for now", toast());
        assertEquals(0.05f, prefs().getFloat("dollarcount", 0), 1e-6);
        assertEquals(2 * 3600_000, breakEnd("watchtime"), 5000);
    }

    @Test
    public void spinWinsAWheelPrizeAndStopsAtTwelve() throws Exception {
        prefs().edit().putInt("spincount", 11).commit();
        Spinner spinner = next(click(open(MainActivity.class), R.id.spin));
        assertEquals("11/12", text(spinner, R.id.tv_spincount));
        click(spinner, R.id.spinbtn);
        // The prize is the digits of the dialog text and must be one of the spin_prizes entries.
        int prize = Integer.parseInt(collect().replaceAll("\\D", ""));
        int[] prizes = spinner.getResources().getIntArray(R.array.spin_prizes);
        assertTrue(Arrays.stream(prizes).anyMatch(p -> p == prize));
        assertEquals(prize, prefs().getInt("point", 0));
        assertEquals("12/12", text(spinner, R.id.tv_spincount));
        assertEquals(2 * 3600_000, breakEnd("spintime"), 5000);

        // A thirteenth tap is refused and pays nothing.
        click(spinner, R.id.spinbtn);
        assertEquals("No More for Now", toast());
        assertEquals(prize, prefs().getInt("point", 0));
    }

    @Test
    public void dailyCheckPaysOncePerDay() throws Exception {
        DailyCheck daily = click(next(click(open(MainActivity.class), R.id.dailychecking)), R.id.checkbtn);
        assertEquals(20, prefs().getInt("point", 0));
        assertEquals("20", text(daily, R.id.tv_point));
        click(daily, R.id.checkbtn);
        assertTrue(toast().contains("tomorrow"));
        assertEquals(20, prefs().getInt("point", 0));

        int today = prefs().getInt("server_date", 0);
        // today - 1 need not be a real calendar day; it only has to differ from today's stored
        // yyyyMMdd number for the check to pay again.
        prefs().edit().putInt("server_date", today - 1).commit();
        click(open(DailyCheck.class), R.id.checkbtn);
        assertEquals(40, prefs().getInt("point", 0));
        assertEquals(today, prefs().getInt("server_date", 0));
    }
}
