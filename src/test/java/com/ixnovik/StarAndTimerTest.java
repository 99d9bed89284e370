/*
 * Robolectric tests that drive the STAR technique page viewer and the four-phase interview timer
 * through their views and Robolectric shadows. The STAR tests turn the WebView's last loaded URL
 * and the Previous/Next visibility into a short code, and they read the bundled HTML assets
 * directly to check each page's heading. The timer tests tap to start, then feed ticks and
 * finishes into the current countdown's shadow. They backdate the activity's phaseStartTime and
 * startTime fields so the elapsed times in the summary come out at fixed values. Each test builds
 * its own activity, and the reset test writes the purchase flag to preferences before it builds a
 * second one.
 */
package com.ixnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.bralazo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class StarAndTimerTest {

    /** The page shown and which of Previous (P) and Next (N) are visible, e.g. "3PN". */
    static String page(StarTechniqueActivity star) {
        String url = shadowOf(star.webView).getLastLoadedUrl();
        // Stripping the asset prefix and ".html" leaves the page number, and a hidden button gives
        // "-" in its slot, so StarTechnique1.html with only Next shown reads "1-N".
        return url.replace("file:///android_asset/StarTechnique", "").replace(".html", "")
                + (star.findViewById(R.id.btnPrev).getVisibility() == View.VISIBLE ? "P" : "-")
                + (star.findViewById(R.id.btnNext).getVisibility() == View.VISIBLE ? "N" : "-");
    }

    @Test
    public void nextAndPreviousMoveThroughSixPagesHidingPreviousOnFirstAndNextOnLast() {
        StarTechniqueActivity star = Robolectric.buildActivity(StarTechniqueActivity.class).setup().get();
        StringBuilder seen = new StringBuilder(page(star));
        // Five Next clicks reach page 6 and five Previous clicks return to page 1, so the expected
        // string holds eleven codes: the starting page plus one per click.
        for (int id : new int[] {R.id.btnNext, R.id.btnNext, R.id.btnNext, R.id.btnNext, R.id.btnNext, R.id.btnPrev, R.id.btnPrev,
                R.id.btnPrev, R.id.btnPrev, R.id.btnPrev}) {
            star.findViewById(id).performClick();
            seen.append(' ').append(page(star));
        }
        assertEquals("1-N 2PN 3PN 4PN 5PN 6P- 5PN 4PN 3PN 2PN 1-N", seen.toString());
    }

    @Test
    public void starPagesExplainSituationTaskActionResultOneStepAPage() throws Exception {
        // Page n is checked against step[n - 1]. Page 6 expects the empty string, which every
        // heading contains, so that page only needs an h1 pair to be present.
        String[] step = {"STAR", "Situation", "Task", "Action", "Result", ""};
        for (int n = 1; n <= 6; n++) {
            String html;
            try (InputStream in = AppRun.app().getAssets().open("StarTechnique" + n + ".html")) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // The +4 skips the four characters of "<h1>", and the text is cut at the first closing
            // tag.
            String heading = html.substring(html.indexOf("<h1>") + 4, html.indexOf("</h1>"));
            assertTrue(n + ": " + heading, heading.contains(step[n - 1]));
        }
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static ShadowCountDownTimer countdown(TimerActivity timer) {
        return shadowOf(timer.countdownTimer);
    }

    @Test
    public void tapsRunSituationTaskActionResultThenStopShowsTotalAndEachPhaseAgainstTarget() {
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class).setup().get();
        // Each phase runs 100 ms over whole seconds, and the display drops that part, so 30100
        // shows as "00:30" and 180100 shows as "03:00".
        long[] duration = {30100, 60100, 180100, 30100};
        String[] shown = {"00:30", "01:00", "03:00", "00:30"};
        int[] banner = {R.drawable.startimerbannersituation, R.drawable.startimerbannertask, R.drawable.startimerbanneractions,
                R.drawable.startimerbannerresults};
        int[] spent = {25, 70, 120, 10};
        timer.timerRelativeLayout.performClick();
        for (int i = 0; i < 4; i++) {
            assertTrue(countdown(timer).hasStarted());
            assertEquals(duration[i], countdown(timer).getMillisInFuture());
            // A tick with the full duration shows the phase's starting time before any time
            // passes.
            countdown(timer).invokeTick(duration[i]);
            assertEquals("Time remaining: " + shown[i], text(timer.headerText) + " " + text(timer.countdownText));
            assertEquals(banner[i], shadowOf(timer.bannerImage.getDrawable()).getCreatedFromResId());
            // The timer reads the wall clock: the phase is dated back by the time spent in it (plus half a second).
            timer.phaseStartTime = System.currentTimeMillis() - spent[i] * 1000L - 500;
            // The shadow of the running countdown is kept before the click because the next loop
            // expects the click to cancel it and start the next phase's countdown.
            ShadowCountDownTimer left = countdown(timer);
            timer.nextPhaseButton.performClick();
            assertTrue(left.isCancelled());
            // The clicks at i = 0 and i = 1 lead into Task and Action, so the label still reads
            // "Next Phase". From the click that enters Result (i = 2) onward, it reads "Stop
            // Timer".
            assertEquals(i < 2 ? "Next Phase" : "Stop Timer", text(timer.nextPhaseButton));
        }
        // Backdating by 225.5 s yields "03:45", which is 225 s with the half second dropped, and
        // matches 25 + 70 + 120 + 10 spent across the phases.
        timer.startTime = System.currentTimeMillis() - 225_500;
        countdown(timer).invokeFinish();
        assertEquals(View.GONE, timer.nextPhaseButton.getVisibility());
        assertEquals("Interview complete!\nTotal Elapsed Time is: 03:45", text(timer.headerText) + " " + text(timer.countdownText));
        // Each line pairs the time spent with the phase target. For example, Task's 70 s shows as
        // 01:10 against 1:00, so an overrun is shown rather than capped.
        assertEquals("Situation - 00:25/0:30\nTask - 01:10/1:00\nAction - 02:00/3:00\nResult - 00:10/0:30"
                + "\n\nWhen ready, tap reset to start again.", text(timer.detailText));
        assertEquals(R.drawable.startimerbannerblank, shadowOf(timer.bannerImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void countdownIsBlackThenDarkGoldenrodFromTenSecondsAndRedFromFive() {
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class).setup().get();
        timer.timerLayout.performClick();
        int black = timer.getColor(R.color.Black), goldenrod = timer.getColor(R.color.Yellow_DarkGoldenrod), red = timer.getColor(R.color.Red);
        // The pairs 11100/10100 and 6100/5100 straddle the ten- and five-second marks. Black turns
        // to goldenrod between the first pair and to red between the second.
        long[] tick = {30100, 11100, 10100, 6100, 5100, 100};
        int[] colour = {black, black, goldenrod, goldenrod, red, red};
        for (int i = 0; i < tick.length; i++) {
            countdown(timer).invokeTick(tick[i]);
            assertEquals(text(timer.countdownText), colour[i], timer.countdownText.getCurrentTextColor());
        }
    }

    @Test
    public void phaseRunningOutSaysSectionCompleteAndWhatToTapNext() {
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class).setup().get();
        timer.timerLayout.performClick();
        // A Situation countdown that finishes points the user to 'Next Phase'.
        countdown(timer).invokeFinish();
        assertEquals("Section complete.\nWhen ready, tap 'Next Phase' to continue or \nreset to start again.",
                text(timer.countdownText) + "\n" + text(timer.detailText));
        // After three more taps the timer is on the last phase, so its finish message names 'Stop
        // Timer' and leaves out the reset hint.
        for (int i = 0; i < 3; i++) {
            timer.timerLayout.performClick();
        }
        countdown(timer).invokeFinish();
        assertEquals("Section complete.\nWhen ready, tap 'Stop Timer' to display summary", text(timer.countdownText) + "\n" + text(timer.detailText));
    }

    @Test
    public void resetClosesTheTimerUnlessPurchasedWhenItStartsAgain() {
        ActivityController<TimerActivity> controller = Robolectric.buildActivity(TimerActivity.class).setup();
        TimerActivity timer = controller.get();
        // Reset stays hidden until the timer has been started.
        assertEquals(View.GONE, timer.resetButton.getVisibility());
        timer.timerLayout.performClick();
        timer.resetButton.performClick();
        assertTrue(timer.isFinishing());

        // The commit must land before the second activity is built so that its setup sees the
        // purchase.
        AppRun.prefs().edit().putBoolean("blnUpgradePurchased", true).commit();
        controller = Robolectric.buildActivity(TimerActivity.class).setup();
        timer = controller.get();
        timer.timerLayout.performClick();
        timer.resetButton.performClick();
        // The restart is queued on the main looper. Idling it lets the controller's activity be
        // replaced by a fresh, unfinished one showing the start header.
        ShadowLooper.idleMainLooper();
        assertNotSame(timer, controller.get());
        assertFalse(controller.get().isFinishing());
        assertEquals("Interview Timer\nWhen ready, tap to start.", text(controller.get().headerText));
    }
}
