/*
 * Runs a reward screen where the user watches ads for points and, once 11 views have been
 * credited, unlocks a one-time dollar bonus. Progress lives in the shared private preferences
 * file. onResume loads the counts and balances, and the countdown timers write them back when they
 * finish. A Firebase root listener supplies the reward amounts and the break length. A watch click
 * shows an ad and a dialog whose button plays the preloaded interstitial and starts a 30-second
 * timer that credits points. The bonus button starts a 2-minute timer that credits dollars. Both
 * timers share countDownTimer and isrunning, so back can cancel whichever one is active.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class WatchVideo extends AppCompatActivity {
    ImageView backbtn;
    /**
     * In-memory dollar balance, loaded from preferences in onResume and written back when the
     * bonus timer finishes.
     */
    float dollarcount;
    /**
     * watchads_completed and install_completed act as 0/1 flags mirrored in preferences.
     * watchadscount counts credited views.
     */
    int watchads_completed,install_completed,watchadscount;
    /**
     * Filled asynchronously by the load in onCreate and stays null until adReceived fires.
     */
    private AppLovinAd loadedAd;
    private ValueEventListener dataListener;
    int watch_video_point;
    /**
     * Holds whichever timer started last, either the 30-second watch timer or the 2-minute bonus
     * timer.
     */
    CountDownTimer countDownTimer;
    /**
     * Set true on every tick and false in onFinish. onBackPressed reads it to decide whether to
     * cancel the timer.
     */
    boolean isrunning=false;
    TextView tv_watchads,tv_getbonus,tv_watchcount,tv_dollar,tv_point;
    String refercode;
    String key;
    double pointcount;
    int point;
    float point_for_reference;
    /**
     * Break length in hours, read from Firebase and used by waitforwatch.
     */
    long break_time;
    float dollar_for_install;

    private LinearLayout getbonus;
    private LinearLayout watchads,layoutforbonus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video);

        getbonus = findViewById(R.id.getbonus);
        watchads = findViewById(R.id.watchads);
        tv_watchads = findViewById(R.id.tv_watchads);
        tv_getbonus = findViewById(R.id.tv_getbonus);
        tv_watchcount = findViewById(R.id.tv_watchcount);
        backbtn = findViewById(R.id.backbtn);
        layoutforbonus = findViewById(R.id.layoutforbonus);
        tv_dollar = findViewById(R.id.tv_dollar);
        tv_point =  findViewById(R.id.tv_point);


        dataListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String dollar_for_install1 = dataSnapshot.child("dollar_for_install").getValue() + "";
                String watch_video_point1 = dataSnapshot.child("watch_video_point").getValue() + "";
                // The Firebase value is passed through string form first, so a missing node
                // becomes "null" and parseInt throws NumberFormatException.
                watch_video_point = Integer.parseInt(watch_video_point1);
                // Firebase returns whole numbers as Long, so this cast works when break_time is
                // stored as an integer.
                break_time = (long) dataSnapshot.child("break_time").getValue();
                dollar_for_install = Float.parseFloat(dollar_for_install1);

                // Sets the referral amount to a tenth of the per-view points, e.g. 50 points gives
                // 5.0.
                point_for_reference = (watch_video_point/100f)*10;

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Preloads one interstitial when the screen opens. DisplayInterstitialAd later plays this
        // stored ad.
        AppLovinSdk.getInstance(WatchVideo.this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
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

                onBackPressed();
            }
        });


        watchads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts 0 through 10 inclusive allow another view. Once the 11th view has been
                // credited, the count is 11 and the click unlocks the bonus instead.
                if (watchadscount >= 0 && watchadscount <= 10){

                    StartAppAd.showAd(getApplicationContext());
                    AlertDialog.Builder builder = new AlertDialog.Builder(WatchVideo.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);

                    TextView wincointext = dialogView.findViewById(R.id.wincointext);
                    Button collectid = dialogView.findViewById(R.id.collectid);
                    wincointext.setText("You Win "+watch_video_point+" point");

                    builder.setView(dialogView);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();
                    // With cancelling disabled, only the collect button closes the dialog, so the
                    // point-crediting path always runs through DisplayInterstitialAd.
                    alertDialog.setCancelable(false);

                    collectid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // This is what starts the 30-second timer, and points are credited
                            // only when that timer finishes.
                            DisplayInterstitialAd();
                        }
                    });


                }else {
                    // Persists the unlock so onResume shows the bonus section again on later
                    // visits.
                    SharedPreferences.Editor editor = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                    editor.putInt("watchads_completed", 1);
                    editor.apply();
                    layoutforbonus.setVisibility(View.VISIBLE);
                }

            }
        });

        getbonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // install_completed becomes 1 on the first tick of the bonus timer. After that,
                // the bonus cannot start again, even if back cancelled the timer before it paid
                // out.
                if (install_completed == 1){
                    MDToast.makeText(WatchVideo.this,"No more for now", MDToast.LENGTH_LONG).show();
                }else{

                    StartAppAd.showAd(getApplicationContext());
                    AlertDialog.Builder builder = new AlertDialog.Builder(WatchVideo.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView2 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewGroup, false);

                    TextView wincointext = dialogView2.findViewById(R.id.wincointext);
                    Button collectid = dialogView2.findViewById(R.id.collectid);
                    // The float prints in Java's default form, e.g. 0.5 appears as "$ 0.5".
                    wincointext.setText("Collect your \n $ "+String.valueOf(dollar_for_install)+"  Bonus ! ");

                    collectid.setText("Get Bonus");

                    builder.setView(dialogView2);
                    AlertDialog alertDialog2 = builder.create();
                    alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog2.show();
                    alertDialog2.setCancelable(false);

                    collectid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog2.dismiss();
                            DisplayInterstitialforInstall();

                        }
                    });

                    MDToast.makeText(WatchVideo.this,"Now You have to Click the ads for getting Bonus", MDToast.LENGTH_LONG).show();

                }
            }
        });


    }

    private void DisplayInterstitialforInstall() {
        // Shows another ad and then immediately starts the 2-minute bonus timer.
        StartAppAd.showAd(getApplicationContext());
        countdownForInstall();

    }


    public void DisplayInterstitialAd() {
        AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        // Plays the ad preloaded in onCreate. The listeners are attached after this call.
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
            public void failedToReceiveAd(int errorCode) {

            }
        });

        // The timer starts right after the show request, whether or not an ad actually appeared.
        countdown();
    }


    @Override
    protected void onDestroy() {
        FirebaseDatabase.getInstance().getReference().removeEventListener(dataListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        watchadscount = getSharedPreferences("DorleNor", MODE_PRIVATE).getInt("watchadscount",0);
        // 11 is the number of views before the bonus unlocks, matching the 0–10 range check in the
        // watch handler.
        tv_watchcount.setText(String.valueOf(watchadscount)+"/11");
        point = getSharedPreferences("DorleNor", MODE_PRIVATE).getInt("point",0);
        tv_point.setText(String.valueOf(point));
        watchads_completed  = getSharedPreferences("DorleNor", MODE_PRIVATE).getInt("watchads_completed",0);
        install_completed = getSharedPreferences("DorleNor", MODE_PRIVATE).getInt("install_completed",0);


        dollarcount  = getSharedPreferences("DorleNor", MODE_PRIVATE).getFloat("dollarcount",0f);
        tv_dollar.setText("$ "+String.valueOf(dollarcount));

        // Restores the bonus section's visibility from the persisted flag each time the screen
        // comes back.
        if (watchads_completed==1){
            layoutforbonus.setVisibility(View.VISIBLE);
        }else{
            layoutforbonus.setVisibility(View.GONE);
        }

        super.onResume();
    }


    @Override
    public void onBackPressed() {
        // Cancelling a running timer skips its onFinish, so leaving early earns nothing for that
        // run. Both branches then return to MainActivity.
        if (isrunning) {
            countDownTimer.cancel();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    void countdown(){
        // Runs 30,000 ms with a tick every 1,000 ms. A tick with 29,999 ms left shows "29". The
        // watch button stays disabled until onFinish.
        countDownTimer  =   new CountDownTimer(30000,1000) {
            @Override
            public void onTick(long l) {
                String sDuration = String.valueOf(l / 1000);
                tv_watchads.setText(sDuration);
                watchads.setEnabled(false);
                watchads.setClickable(false);
                isrunning=true;
            }

            @Override
            public void onFinish() {
                isrunning=false;
                tv_watchads.setText("WATCH ADS");
                watchads.setEnabled(true);
                watchads.setClickable(true);
                // Increments the count and adds the per-view points, e.g. count 4 and 100 points
                // with 50 per view become 5 and 150. Each value is written with its own editor.
                watchadscount++;
                point = point+watch_video_point;

                SharedPreferences.Editor editor = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                editor.putInt("watchadscount",watchadscount);
                editor.apply();

                SharedPreferences.Editor editor1 = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                editor1.putInt("point",point);
                editor1.apply();

            }
        }.start();
    }



    void countdownForInstall(){
        // Runs 120,000 ms. A tick with 95,000 ms left gives 95 s, shown as "1 : 35". Seconds are
        // not zero-padded, so 65 s shows "1 : 5".
        countDownTimer  =   new CountDownTimer(120000,1000) {
            @Override
            public void onTick(long l) {
                String sDuration = String.valueOf(l / 1000);
                int value = Integer.parseInt(sDuration);
                String secs = value%60+"";
                value = value/60;
                String min = value+"";
                tv_getbonus.setText(min+" : "+secs);
                isrunning=true;
                watchads.setFocusable(false);
                watchads.setClickable(false);

                // Written on every tick. The repeated writes store the same value, and the first
                // one already blocks the bonus button.
                SharedPreferences.Editor editor1 = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                editor1.putInt("install_completed",1);
                editor1.apply();
                install_completed = 1;
            }

            @Override
            public void onFinish() {
                watchads.setFocusable(true);
                watchads.setClickable(true);
                // Records when the break ends before the bonus is credited.
                waitforwatch();
                isrunning=false;
                tv_getbonus.setText("Get Bonus");

                // Adds to the balance loaded in onResume, e.g. 0.30 + 0.5 gives about 0.8 after
                // float rounding, then persists it.
                dollarcount = dollarcount+dollar_for_install;

                SharedPreferences.Editor editor = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                editor.putFloat("dollarcount",dollarcount);
                editor.apply();

                MDToast.makeText(WatchVideo.this,"You got $ "+String.valueOf(dollar_for_install)+" as bonus successfully", MDToast.LENGTH_LONG).show();


            }
        }.start();
    }



    public void waitforwatch() {
        // The int product 3,600,000 is widened to long when multiplied by break_time, e.g. 2 hours
        // gives now + 7,200,000 ms. The deadline is saved as text in a separate "watchtime"
        // preferences file.
        long value = System.currentTimeMillis()+(1000*60*60*break_time);
        SharedPreferences.Editor editor = getSharedPreferences("watchtime", MODE_PRIVATE).edit();
        editor.putString("watchtime", ""+value);
        editor.apply();
    }
}
