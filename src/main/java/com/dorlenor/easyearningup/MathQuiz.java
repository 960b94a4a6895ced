/*
 * Runs a repeating addition quiz that pays a point reward for each correct answer and a dollar
 * bonus on the last one, keeping progress in shared preferences. Values read from the database
 * root set the reward sizes and the break length, and onResume reloads the saved count, points and
 * dollars. A correct answer opens a collect dialog. Collecting shows an ad and starts a countdown
 * that locks the submit button. Only the countdown's onFinish raises the count, credits the reward
 * and saves it, and on the point path it also draws a new question. The shared isRunning flag and
 * countDownTimer let onBackPressed stop a pending reward.
 */
package com.dorlenor.easyearningup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.Random;

public class MathQuiz extends AppCompatActivity {

	private TextView math1, math2, tv_mathcount, tv_dollar, tv_point;
	private EditText inputid;
	/**
	 * random1 and random2 are the current operands, each 0 to 19. mathcount is the number of
	 * rewards already collected; it is loaded in onResume and raised only when a countdown
	 * finishes.
	 */
	int random1, random2, mathcount;
	ImageView backbtn;
	CountDownTimer countDownTimer;
	private Button submitid;
	/**
	 * dollar_for_install is the bonus added at the final question and is set only from the
	 * database. dollarcount is the stored dollar balance. Each stays 0 until its source has
	 * loaded.
	 */
	float dollar_for_install, point_for_reference, dollarcount;
	/**
	 * math_point is the per-answer reward taken from the database; point is the running point
	 * balance read in onResume.
	 */
	int math_point, point;
	/**
	 * Break length in hours from the database; waitformath turns it into a future timestamp.
	 */
	long break_time;
    String refercode, key;

	boolean isRunning = false; // true while a countdown timer is running

	/**
	 * Interstitial fetched in onCreate and shown by showadsforclick; it stays null until the load
	 * callback fires.
	 */
	private AppLovinAd loadedAd;
	/**
	 * Kept so onDestroy can detach the same listener from the database root.
	 */
	private ValueEventListener dataListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_math_quiz);

		backbtn = findViewById(R.id.backbtn);
		math1 = findViewById(R.id.math1);
		math2 = findViewById(R.id.math2);
		inputid = findViewById(R.id.inputid);
		submitid = findViewById(R.id.submitid);
		tv_mathcount = findViewById(R.id.tv_mathcount);
		tv_dollar = findViewById(R.id.tv_dollar);
		tv_point = findViewById(R.id.tv_point);

		// Listens on the whole database root, so it fires once with the current data and again on
		// every change, replacing the reward settings each time.
		dataListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot snapshot) {
				String dollar_for_install_from_database;
				String math_point_from_database;
				// String.valueOf turns the raw value into text first, so a number stored either as
				// text or as a numeric type parses the same way.
				dollar_for_install_from_database = String.valueOf(snapshot.child("dollar_for_install").getValue());
				math_point_from_database = String.valueOf(snapshot.child("math_point").getValue());
                // The cast expects break_time to be stored as a whole number.
                break_time = (Long) snapshot.child("break_time").getValue();
				dollar_for_install = Float.parseFloat(dollar_for_install_from_database);
				math_point = Integer.parseInt(math_point_from_database);
				// One tenth of math_point as a float, e.g. 50 gives (50 / 100) * 10 = 5.0.
				point_for_reference = (math_point / 100.0F) * 10.0F;

			}

			@Override
			public void onCancelled(@NonNull DatabaseError error) {

			}
		});

		// Preloads one interstitial; the result arrives asynchronously and is kept in loadedAd for
		// the bonus step.
		AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd appLovinAd) {
				loadedAd = appLovinAd;
			}

			@Override
			public void failedToReceiveAd(int i) {

			}
		});

		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Routed through onBackPressed so the on-screen back button also cancels a running
				// countdown.
				onBackPressed();

			}
		});
		// Draws the first question; later ones are drawn only when the point countdown finishes.
		nextmath();


		submitid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The trimmed input is compared as text with the sum, so for 3 + 4 only "7" is
				// accepted, while "07" or "7.0" counts as wrong.
				String id = inputid.getText().toString().trim();
				if (id.isEmpty()) {
					inputid.setError(" Enter your answer ");
					inputid.requestFocus();
				} else if (id.equals(String.valueOf(random1 + random2))) {

					// Counts 0 to 10 get the point dialog and 11 gets the dollar bonus dialog;
					// above 11 only a toast appears. The submit button is disabled during a
					// countdown, so this runs only between rewards.
					if (mathcount >= 0 && mathcount <= 11) {
						if (mathcount >= 0 && mathcount <= 10) {
							StartAppAd.showAd(getApplicationContext());

							AlertDialog.Builder builder = new AlertDialog.Builder(MathQuiz.this);
							ViewGroup viewGroup = findViewById(android.R.id.content);

							// Inflated against the content view for its layout parameters but not
							// attached; the dialog receives it through setView.
							View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
							TextView pointtext = dialogView.findViewById(R.id.wincointext);
							Button collectbtn = dialogView.findViewById(R.id.collectid);

							pointtext.setText("You Win " + String.valueOf(math_point) + " point");
							builder.setView(dialogView);
							final AlertDialog alertDialog = builder.create();
							alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							alertDialog.show();
							// Non-cancelable, so back or an outside tap cannot close it; only the
							// collect button does, and that button starts the reward.
							alertDialog.setCancelable(false);
							collectbtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
									// Nothing is credited here; the points arrive when the 30
									// second countdown started by showads finishes.
									showads();
								}
							});
						}

						if (mathcount == 11) {
							StartAppAd.showAd(getApplicationContext());

							AlertDialog.Builder builder = new AlertDialog.Builder(MathQuiz.this);
							ViewGroup viewGroup = findViewById(android.R.id.content);

							View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewGroup, false);
							TextView pointtext = dialogView.findViewById(R.id.wincointext);
							Button collectbtn = dialogView.findViewById(R.id.collectid);

							pointtext.setText("Collect your \n $ " + String.valueOf(dollar_for_install) + "  Bonus ! ");

							collectbtn.setText("Get Bonus");

							builder.setView(dialogView);
							final AlertDialog alertDialog = builder.create();
							alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							alertDialog.show();
							alertDialog.setCancelable(false);
							collectbtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
									// Starts the bonus ad and the two minute countdown that
									// credits dollar_for_install.
									showadsforclick();
								}
							});

						}


					} else {
						MDToast.makeText(MathQuiz.this, "No More for Now", MDToast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(MathQuiz.this, "Sorry ! Try again", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Detaches the root listener so its callback no longer runs for a finished activity.
		FirebaseDatabase.getInstance().getReference().removeEventListener(dataListener);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Reloaded on every resume, so the counter and balances shown match what the countdowns
		// last saved.
		SharedPreferences pref = getSharedPreferences("DorleNor", MODE_PRIVATE);
		mathcount = pref.getInt("mathcount", 0);
		// Shown out of 11, the last count that still earns a reward.
		tv_mathcount.setText(String.valueOf(mathcount) + "/11");

		point = getSharedPreferences("DorleNor", MODE_PRIVATE).getInt("point", 0);
		tv_point.setText(String.valueOf(point));

		dollarcount = getSharedPreferences("DorleNor", MODE_PRIVATE).getFloat("dollarcount", 0);
		tv_dollar.setText("$ " + String.valueOf(dollarcount));
		super.onResume();
	}

	/**
	 * Shows an ad, then begins the 30 second point countdown.
	 */
	public void showads() {
		StartAppAd.showAd(getApplicationContext());
		countdown();
	}

	public void showadsforclick() {

		// Shows the interstitial preloaded in onCreate; the display and load listeners below are
		// attached afterwards and have empty bodies.
		AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
		interstitialAd.showAndRender(loadedAd);

		interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
			@Override
			public void adDisplayed(AppLovinAd appLovinAd) {

			}

			@Override
			public void adHidden(AppLovinAd appLovinAd) {

			}
		});

		interstitialAd.setAdLoadListener(new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd appLovinAd) {

			}

			@Override
			public void failedToReceiveAd(int i) {

			}
		});
		// The countdown starts whether or not the ad was displayed.
		countdownforclick();
	}

	protected void nextmath() {

		// Each operand comes from nextInt(20), so it is 0 to 19 and the sum is 0 to 38.
		Random r = new Random();
		random1 = r.nextInt(20);
		math1.setText("" + random1);

		Random r2 = new Random();
		random2 = r2.nextInt(20);
		math2.setText("" + random2);
	}

	@Override
	public void onBackPressed() {
		// If a countdown is active it is cancelled on leaving, so its onFinish never runs and the
		// pending reward and count increase are never saved.
		if (isRunning) {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
			countDownTimer.cancel();
		} else {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	void countdown() {

		// 30 000 ms in 1 000 ms steps; each tick shows whole seconds left, e.g. 29 500 ms shows
		// 29.
		countDownTimer = new CountDownTimer(30000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				String timer = String.valueOf(millisUntilFinished / 1000);
				submitid.setText(timer);
				// Every tick clears the answer and keeps the button disabled. isRunning is set
				// here, so it becomes true only at the first tick.
				inputid.setText("");

				submitid.setEnabled(false);
				submitid.setClickable(false);

				isRunning = true;

			}

			@Override
			public void onFinish() {
				nextmath();
				isRunning = false;
				submitid.setText("Submit");
				submitid.setEnabled(true);
				submitid.setClickable(true);

				// Both counters are saved once the countdown ends, e.g. a point balance of 120
				// with math_point 50 becomes 170 and the count rises by one.
				mathcount++;
				point = point + math_point;
				SharedPreferences pref = getSharedPreferences("DorleNor", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("mathcount", mathcount);
				editor.apply();

				SharedPreferences pref1 = getSharedPreferences("DorleNor", MODE_PRIVATE);
				SharedPreferences.Editor editor1 = pref1.edit();
				editor1.putInt("point", point);
				editor1.apply();

				MDToast.makeText(MathQuiz.this, "Congratulation \n You Win " + String.valueOf(math_point) + " point", MDToast.LENGTH_LONG).show();

			}
		}.start();
	}

	void countdownforclick() { // two minutes

		// Same locking pattern as countdown, but 120 000 ms long.
		countDownTimer = new CountDownTimer(120000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				String timer = String.valueOf(millisUntilFinished / 1000);
				submitid.setText(timer);
				inputid.setText("");

				submitid.setEnabled(false);
				submitid.setClickable(false);

				isRunning = true;

			}

			@Override
			public void onFinish() {
				// Records when the break ends instead of drawing a new question.
				waitformath();
				isRunning = false;
				submitid.setText("Submit");
				submitid.setEnabled(true);
				submitid.setClickable(true);

				// After the bonus the count reaches 12, which the submit handler answers with a
				// toast only.
				mathcount++;

				SharedPreferences pref = getSharedPreferences("DorleNor", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("mathcount", mathcount);
				editor.apply();

				// Adds the remote bonus to the stored balance, e.g. 0.5 plus a bonus of 0.2 saves
				// 0.7.
				dollarcount = dollarcount + dollar_for_install;

				SharedPreferences pref1 = getSharedPreferences("DorleNor", MODE_PRIVATE);
				SharedPreferences.Editor editor1 = pref1.edit();
				editor1.putFloat("dollarcount", dollarcount);
				editor1.apply();

				MDToast.makeText(MathQuiz.this, "Congratulation \n You Win $" + String.valueOf(dollar_for_install) + " as Bonus", MDToast.LENGTH_LONG).show();

			}
		}.start();


	}

    /**
     * Saves the current time plus break_time hours, in milliseconds, as text in its own
     * preferences file; e.g. break_time 2 adds 2 * 60 * 60 * 1000 = 7 200 000 ms.
     */
    public void waitformath(){
        // time (ms) after the break of break_time hours has passed
        long currentaccess = (System.currentTimeMillis() + ((break_time * 60 ) * 60 ) * 1000);

        SharedPreferences pref1 = getSharedPreferences("mathtime", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = pref1.edit();
        editor1.putString("mathtime", currentaccess+"");
        editor1.apply();

    }

	}
