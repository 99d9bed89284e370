/*
 * Runs a four-stage interview answer timer (Situation, Task, Action, Result) with a countdown per
 * stage and a closing summary of the time spent. One onClick, shared by the Next Phase button and
 * both layouts, steps a phase counter from 0 to 5: it records the time spent in the stage just
 * left, cancels the running countdown, sets the next stage's length and banner, and starts a fresh
 * PhaseCountDownTimer. That inner timer updates the text each second and, when it ends, shows a
 * stage-complete prompt or, at phase 5, the per-stage and total times.
 */
package com.ixnovik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;

public class TimerActivity extends AppCompatActivity implements View.OnClickListener {

    public boolean upgradePurchased;
    /**
     * Stage counter: 0 before start, 1 Situation, 2 Task, 3 Action, 4 Result, 5 finished; each tap
     * advances it by one and onFinish picks its message from it.
     */
    public int phase;

    public Button nextPhaseButton;
    public Button resetButton;
    public TextView headerText;
    public TextView countdownText;
    public TextView detailText;
    public ImageView bannerImage;

    /**
     * startTime is set once on the first tap and gives the total in the summary; phaseStartTime is
     * reset on every tap and marks where the current stage began.
     */
    public long startTime;
    public long phaseStartTime;

    /**
     * Milliseconds spent in each stage, measured from the tap that began it to the tap that ended
     * it, whether or not its countdown ran out in between.
     */
    public long situationElapsed = 0;
    public long taskElapsed = 0;
    public long actionElapsed = 0;
    public long resultElapsed = 0;

    /**
     * Length of the countdown started at the end of onClick; 0 on the last step makes that timer
     * finish at once and show the summary.
     */
    public long phaseDuration;

    /**
     * Null until the first tap; the taps for phases 1 to 4 cancel it before replacing it, so only
     * one countdown runs at a time.
     */
    public TimerActivity.PhaseCountDownTimer countdownTimer;

    public View timerLayout;
    public View timerRelativeLayout;

    /**
     * Filled from the package info in onCreate; if the lookup throws, the feedback and about texts
     * show " v/0".
     */
    public int versionCode = 0;
    public String versionName = "";

    @Override
    public void onClick(View v) {
        // First tap: both start times are taken together and Reset appears; there is no countdown
        // to cancel yet.
        if (phase == 0) {
            startTime = System.currentTimeMillis();
            phaseStartTime = System.currentTimeMillis();
            resetButton.setVisibility(View.VISIBLE);
            // Each length is the stage target plus 100 ms: the first tick arrives at just under
            // 30100 ms, and 30050 % 60000 / 1000 = 30 shows 00:30 instead of 00:29. The targets
            // 0:30, 1:00, 3:00 and 0:30 match those printed in the summary.
            phaseDuration = 30100;
            bannerImage.setImageResource(R.drawable.startimerbannersituation);
            phase++;
        } else if (phase == 1) { // Situation -> Task
            situationElapsed = (System.currentTimeMillis() - phaseStartTime);
            phaseStartTime = System.currentTimeMillis();
            countdownTimer.cancel();
            phaseDuration = 60100;
            bannerImage.setImageResource(R.drawable.startimerbannertask);
            phase++;
        } else if (phase == 2) { // Task -> Action
            taskElapsed = (System.currentTimeMillis() - phaseStartTime);
            phaseStartTime = System.currentTimeMillis();
            countdownTimer.cancel();
            phaseDuration = 180100;
            bannerImage.setImageResource(R.drawable.startimerbanneractions);
            phase++;
        } else if (phase == 3) { // Action -> Result
            actionElapsed = (System.currentTimeMillis() - phaseStartTime);
            phaseStartTime = System.currentTimeMillis();
            countdownTimer.cancel();
            // From the Result stage the button label changes, and onFinish's phase-4 prompt refers
            // to this label.
            nextPhaseButton.setText("Stop Timer");
            phaseDuration = 30100;
            bannerImage.setImageResource(R.drawable.startimerbannerresults);
            phase++;
        } else if (phase == 4) { // Result -> Stop
            resultElapsed = (System.currentTimeMillis() - phaseStartTime);
            phaseStartTime = System.currentTimeMillis();
            countdownTimer.cancel();
            nextPhaseButton.setVisibility(View.GONE);
            // The zero-length countdown ends almost at once with phase already 5, so onFinish
            // shows the summary; the hidden button and non-clickable layouts stop further taps
            // from advancing the counter.
            phaseDuration = 0;
            bannerImage.setImageResource(R.drawable.startimerbannerblank);
            phase++;
            timerLayout.setClickable(false);
            timerRelativeLayout.setClickable(false);
        }

        // Runs after every branch, including the first tap, ticking once per second for the stage
        // length just set.
        countdownTimer = new TimerActivity.PhaseCountDownTimer(phaseDuration, 1000);
        countdownTimer.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_timer);

        // retrieve version details
        try {
            PackageInfo  pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        bannerImage = (ImageView) findViewById(R.id.imgSTARTimerBanner);
        headerText = (TextView) findViewById(R.id.txtTimerCountdownAbove);
        countdownText = (TextView) findViewById(R.id.txtTimerCountdown);
        detailText = (TextView) findViewById(R.id.txtTimerCountdownBelow);
        resetButton = (Button) findViewById(R.id.btnReset);
        nextPhaseButton = (Button) findViewById(R.id.btnNextPhase);
        timerLayout = findViewById(R.id.linTimerLayout);
        timerRelativeLayout = findViewById(R.id.relTimerLayout);

        nextPhaseButton.setVisibility(View.VISIBLE);
        nextPhaseButton.setText("Next Phase");
        resetButton.setVisibility(View.GONE);

        bannerImage.setImageResource(R.drawable.startimerbannerblank);
        headerText.setText("Interview Timer\nWhen ready, tap to start.");
        countdownText.setText("");
        detailText.setText("");

        // Starting at 0 means the first tap on the button or the timer area begins the Situation
        // stage.
        phase = 0;

        nextPhaseButton.setOnClickListener(this);

        timerLayout.setClickable(true);
        timerRelativeLayout.setClickable(true);

        // Both layouts send taps to the same onClick as the button, so tapping anywhere on the
        // timer advances a stage.
        timerLayout.setOnClickListener(this);
        timerRelativeLayout.setOnClickListener(this);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // upgradePurchased is only set in onCreateOptionsMenu and stays false until the
                // menu is built; when true, recreate rebuilds the screen through onCreate, which
                // puts phase back to 0, and otherwise the screen closes.
                if (upgradePurchased) {
                    TimerActivity.this.recreate();
                } else {
                    TimerActivity.this.finish();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset and leaving the screen both end here, so a running countdown stops with the screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Inner class so it can reach the activity's text views, banner and phase counter directly;
     * onClick creates a new one for every stage.
     */
    public class PhaseCountDownTimer extends CountDownTimer {
        public PhaseCountDownTimer(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Colour warns as time runs low: under 5.5 s red, under 10.5 s dark goldenrod,
            // otherwise black; for example 10200 ms is goldenrod showing 00:10 and 5400 ms is red
            // showing 00:05.
            if (millisUntilFinished < 5500) {
                countdownText.setTextColor(getResources().getColor(R.color.Red));
            } else if (millisUntilFinished < 10500) {
                countdownText.setTextColor(getResources().getColor(R.color.Yellow_DarkGoldenrod));
            } else {
                countdownText.setTextColor(getResources().getColor((R.color.Black)));
            }

            // retrieve minutes and seconds from milliseconds
            String min = String.format("%02d",(millisUntilFinished/60000));
            int seconds = (int) (millisUntilFinished % 60000) / 1000;

            headerText.setText("Time remaining:");
            countdownText.setText(min + ":" + String.format("%02d",seconds));
            detailText.setText("");
        }

        @Override
        public void onFinish() {
            // Phase 5 is reached only after the Stop tap, whose zero-length countdown ends here.
            if (phase == 5) {
                bannerImage.setImageResource(R.drawable.startimerbannerblank);
                phaseStartTime = System.currentTimeMillis();
                // Total runs from the first tap to this moment, covering all four stages plus the
                // near-zero final countdown; for example 215400 ms formats as 03:35.
                long totalElapsed = phaseStartTime - startTime;
                String finishMin = String.format("%02d",(totalElapsed/60000));
                int finishSecs = (int) (totalElapsed % 60000) / 1000;


                // Each stage time uses the same minute and second split as the total, shown next
                // to its target, such as Task 00:52 against /1:00.
                String situationMin = String.format("%02d",(situationElapsed/60000));
                int situationSecs = (int) (situationElapsed % 60000) / 1000;
                String taskMin = String.format("%02d",(taskElapsed/60000));
                int taskSecs = (int) (taskElapsed % 60000) / 1000;
                String actionMin = String.format("%02d",(actionElapsed/60000));
                int actionSecs = (int) (actionElapsed % 60000) / 1000;
                String resultMin = String.format("%02d",(resultElapsed/60000));
                int resultSecs = (int) (resultElapsed % 60000) / 1000;

                countdownText.setTextColor(getResources().getColor(R.color.Black));

                headerText.setText("Interview complete!\nTotal Elapsed Time is:");
                countdownText.setText(finishMin + ":" + String.format("%02d",finishSecs));
                detailText.setText("Situation - " + situationMin + ":" + String.format("%02d",situationSecs)
                        + "/0:30\nTask - " + taskMin + ":" + String.format("%02d",taskSecs)
                        + "/1:00\nAction - " + actionMin + ":" + String.format("%02d",actionSecs)
                        + "/3:00\nResult - " + resultMin + ":" + String.format("%02d",resultSecs)
                        + "/0:30" + "\n\nWhen ready, tap reset to start again.");
            } else if (phase == 4) {
                // The Result countdown ran out before the Stop tap; phase stays 4 and the result
                // time keeps growing until that tap.
                headerText.setText("");
                countdownText.setText("Section complete.");
                detailText.setText("When ready, tap 'Stop Timer' to display summary");
            } else {
                // A Situation, Task or Action countdown (phases 1 to 3) ran out; the stage stays
                // open and its elapsed time keeps counting until the next tap.
                headerText.setText("");
                countdownText.setText("Section complete.");
                detailText.setText("When ready, tap 'Next Phase' to continue or \nreset to start again.");
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // This read is also what sets the flag used by the Reset button.
        upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_timer_activity, menu);

        MenuCompat.setGroupDividerEnabled(menu, true);

        if (upgradePurchased) {
            menu.removeItem(R.id.Purchase);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Same menu actions as the guide screen plus an entry that opens it; every branch, and any
        // unmatched id, returns true.
        if (id == R.id.Help) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Read here but not used by the help text that follows.
            int variant = GlobalVariables.variant;
            String helpText = "Welcome to our Professional Interview Trainer\n" +
                    "\n" +
                    "This timer will help you structure your answer with respect to the STAR technique.\n" +
                    "\n" +
                    "Tap the screen to start the timer and each time you begin a new phase of your answer.\n" +
                    "\n" +
                    "On the final screen, when you tap the 'Stop Timer' button, the timer will show you the total elapsed time.";
            alertDialog.setTitle("Help");
            alertDialog.setMessage(helpText);
            alertDialog.setPositiveButton("OK",null);
            alertDialog.show();
            return true;
        } else if (id == R.id.Rate) {
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
            return true;
        } else if (id == R.id.Register) {
            Intent intent = new Intent(this, SignUpActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.Feedback) {
            // Send feedback via email
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/email");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@trainerapps.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            String appRef = "";
            // The body names the package and the version as versionName/versionCode.
            appRef = "Reference - " + getPackageName() + " v" + versionName +"/" + versionCode +"\n";
            intent.putExtra(Intent.EXTRA_TEXT, "Dear Sam,\n" + appRef);
            startActivity(Intent.createChooser(intent, "Send Feedback:"));
            return true;
        } else if (id == R.id.Purchase) {
            Intent intent = new Intent(this, UpgradeSplashActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.Share) {
            // share this app
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/email");
            String emSub = "Check out this great app!";
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emSub);
            String message = "I've been using this app and think you'll like it too.  Check it out in the Play App Store.\n\n";
            message = message + "http://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n or search the Play Store using the name of the app :- \n\n" + getString(R.string.app_name) + "\n\nCheers.\n\n";
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(emailIntent, "Share this application with others:"));
            return true;
        } else if (id == R.id.AllPlayStoreApps) {
            Uri uri = Uri.parse("http://play.google.com/store/apps/developer?id=Example+Apps&hl=en_GB");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
            return true;
        } else if (id == R.id.Disclaimer) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            String disclaimerText = GlobalVariables.getDisclaimer();
            // About text is the shared disclaimer with the version pair appended.
            disclaimerText = disclaimerText + "\n\n" + " v" + versionName + "/" + versionCode;
            alertDialog.setTitle("About");
            alertDialog.setMessage(disclaimerText);
            alertDialog.setPositiveButton("OK",null);
            alertDialog.show();
            return true;
        } else if (id == R.id.mnuSTARTechnique) {
            // Opens the STAR guide, which starts on its first page each time it is created.
            Intent intent = new Intent(this, StarTechniqueActivity.class);
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {
            // Up navigation closes the timer screen.
            this.finish();
        }
        return true;
    }

}
