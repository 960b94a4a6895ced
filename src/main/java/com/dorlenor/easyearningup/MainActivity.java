/*
 * Main hub screen: onCreate sets up the toolbar, navigation drawer and tile click handlers, starts
 * a StartApp interstitial, and registers a Firebase listener on the database root that fills the
 * external link fields. onResume reloads the point, dollar and per-task counters from the shared
 * preferences file and redraws the balances, so values written by other screens appear when this
 * one comes back. The spin, quiz and video tiles compare a stored millisecond deadline with the
 * clock, then either open the task screen or show a countdown dialog. checkvpn gates use: when no
 * "tun0" interface is up, a non-cancelable warning appears in both onCreate and onResume.
 */
package com.dorlenor.easyearningup;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also serves as the drawer's item listener, so every drawer choice ends in
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{


    private CardView dailychecking,
            watchvideo,
            mathquiz;

    private Button playbtnid ;
    private ImageView iv_profile  ;
    private DrawerLayout mNavDrawer ;

    String refercode;

    /**
     * Dollar balance, stored as a float under "dollarcount"; on this screen only point conversion
     * raises it.
     */
    float dollarcount;

    /**
     * Point balance from key "point"; each tap of Convert in the point dialog lowers it by exactly
     * 1000.
     */
    int pointcount;

    /**
     * Loaded in onResume together with refercode; empty strings when the keys were never written.
     */
    String name ,email;

    private LinearLayout redeem,
            spin,rateuss,aboutus,home;

    private StartAppAd startAppAd  ;

    /**
     * Kept so onDestroy can detach this same listener from the database root.
     */
    private ValueEventListener dataListener;

    private String noticetext ;

    /**
     * Each is null until the first onDataChange arrives, and the click handlers check for null
     * before using one.
     */
    private String how_to_work_link,telegram_link,aboutus_link,rateus_link,privacy_link;

    private TextView tv_name ,tv_gmail ;

    private TextView tv_dollar , tv_point ;

    /**
     * Completed-round counters written by other screens and read in onResume; the tile handlers
     * reset the stored value once it reaches its limit.
     */
    int spincount,mathcount,watchadscount;

    int date,current_date,server_date;

    /**
     * These three are rebuilt on every cooldown tap, so they only ever refer to the most recent
     * countdown dialog.
     */
    CountdownView mCountdownView ;

    ProgressDialog progressDialog;

    View mView ;

    AlertDialog.Builder mBuilder ;

    boolean handler ;

    boolean isRunning = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // An interstitial is loaded and requested every time this activity is created.
        startAppAd  = new StartAppAd(this);
        startAppAd.loadAd();
        startAppAd.showAd();


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        dailychecking=findViewById(R.id.dailychecking);

        spin=findViewById(R.id.spin);

        watchvideo=findViewById(R.id.watchvideo);

        mathquiz=findViewById(R.id.mathquiz);

        tv_dollar=findViewById(R.id.tv_dollar);
        tv_point=findViewById(R.id.tv_point);

        redeem=findViewById(R.id.redeem);

        rateuss = findViewById(R.id.rateuss);

        aboutus = findViewById(R.id.aboutus);

        iv_profile = findViewById(R.id.iv_profile);


        // Shared modal spinner that back presses and outside taps cannot dismiss.
        progressDialog = new ProgressDialog(this, R.style.Theme_MaterialComponents_Dialog);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing...");
        // A transparent window background leaves only the themed dialog content visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));






        mNavDrawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // The toggle ties the toolbar's drawer icon to opening and closing the drawer; syncState
        // makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,mNavDrawer,toolbar,
                  R.string.navigation_drawer_open,
                 R.string.navigation_drawer_close

        );

        mNavDrawer.addDrawerListener(toggle);
        toggle.syncState();


        navigationView.setNavigationItemSelectedListener(this);

        navigationView.getHeaderView(0);

        // Listens on the whole database root, so a change anywhere re-runs onDataChange and
        // rewrites every link field. Appending "" turns each value into a string, so a missing
        // child becomes the text "null" rather than a Java null.
        dataListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

               how_to_work_link =   snapshot.child("how_to_work_link").getValue() + "";

               aboutus_link =   snapshot.child("aboutus_link").getValue() + "";

               privacy_link =   snapshot.child("privacy_link").getValue() + "";

               telegram_link =   snapshot.child("telegram_link").getValue() + "";

               rateus_link =   snapshot.child("rateus_link").getValue() + "";

                noticetext =   snapshot.child("Notice").getValue() + "";


            }

            // Errors are ignored; the link fields keep their previous values, or null if nothing
            // has arrived yet.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        // Shown when checkvpn finds no active tun0 interface; it is not cancelable, so pressing
        // Contact Us is the only way to close it.
        if (!checkvpn()) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Warning...");
                builder.setMessage("If you want to use this app from Bangladesh, you can't use it directly.All you need to do is install a VPN app from the Play Store and select and connect to countries like the US, UK, Canada.");
                builder.setCancelable(false);


                builder.setPositiveButton("Contact Us", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (telegram_link == null) return; // the links have not arrived yet

                        // Hands the link to whichever app handles ACTION_VIEW for that URI.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(telegram_link)));

                        MDToast mdToast = MDToast.makeText(getApplicationContext(),
                                "Please Wait...",
                                Toast.LENGTH_SHORT);
                        mdToast.show();
                    }
                });


                android.app.AlertDialog dialog = builder.create();
                dialog.show();
            }



        // Like every in-app navigation on this screen, the new activity starts and finish removes
        // this one from the back stack.
        iv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),Profile.class));
                finish();
            }
        });

        tv_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Conversion needs at least 1000 points; below that, only a toast appears and
                // nothing changes.
                if ( pointcount >= 1000 ) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                    builder.setIcon(R.drawable.bell_ic);
                    builder.setMessage("After Converting your point , your all point will be Converted to USD . ");
                    builder.setTitle(" Want to Convert Point : ");
                    builder.setCancelable(true);


                    builder.setPositiveButton(" Convert  ", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // One tap converts exactly 1000 points, whatever the balance: 2500
                            // points and $0.10 become 1500 points and about $0.12. 0.02 is a
                            // double, so the sum is computed in double and narrowed back to float.
                            pointcount = pointcount - 1000 ;
                            dollarcount = (float) (dollarcount + 0.02);

                            // Both keys go to the same file through separate editors; apply
                            // updates the in-memory preferences at once and writes to disk
                            // asynchronously, so onResume reads the new values right away.
                            SharedPreferences.Editor editor = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                            editor.putInt("point", pointcount);
                            editor.apply();

                            SharedPreferences.Editor editor2 = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                            editor2.putFloat("dollarcount", dollarcount);
                            editor2.apply();
                            tv_point.setText(String.valueOf(pointcount));
                            // The "##.##" pattern keeps at most two decimal places and drops
                            // trailing zeros.
                            tv_dollar.setText("$ " + new DecimalFormat("##.##").format(dollarcount));

                            // The static call shows another ad after every conversion.
                            StartAppAd.showAd(getApplicationContext());

                        }
                    });

                    builder.setNegativeButton(" Not Now ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                else {
                    MDToast.makeText(MainActivity.this,
                            "You Need At least 1000 Point For Convert",
                            MDToast.LENGTH_SHORT).show();
                }

            }
        });




        spin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cooldown deadline is stored as a string of epoch milliseconds in its own
                // "spintime" preferences file. A missing key reads as "0", which is always in the
                // past, so the spinner opens; a non-numeric value would make parseLong throw.
                long spintime = Long.parseLong(getSharedPreferences("spintime", MODE_PRIVATE).getString("spintime", "0"));

                long systemtime = System.currentTimeMillis();


                if (systemtime > spintime) {



                    // At 12 or more rounds the stored count is reset to 0 before Spinner opens,
                    // but the spincount field keeps its old value until the next onResume. Both
                    // branches open Spinner.
                    if (spincount==12 || spincount>12 ){
                        SharedPreferences.Editor editor3 = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                        editor3.putInt("spincount", 0);
                        editor3.apply();

                        startActivity(new Intent(getApplicationContext(),Spinner.class));
                        finish();
                    }
                    else {

                        startActivity(new Intent(getApplicationContext(),Spinner.class));
                        finish();
                    }

                }


                else{

                    // While the deadline is in the future, a cancelable countdown dialog shows the
                    // remaining time instead of opening the task.
                    mBuilder = new AlertDialog.Builder(MainActivity.this);
                    mView  = getLayoutInflater().inflate(R.layout.dialog_timer,null);
                    mCountdownView = mView.findViewById(R.id.ll);
                    // Remaining time is deadline minus now: a deadline of 1,000,060,000 and a
                    // clock of 1,000,000,000 give 60,000 ms, a one-minute countdown.
                    mCountdownView.start(spintime-systemtime);
                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();

                }

            }
        });

        mathquiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Same deadline scheme as the spin tile, read from the separate "mathtime"
                // preferences file.
                long mathtime = Long.parseLong(getSharedPreferences("mathtime", MODE_PRIVATE).getString("mathtime", "0"));
                long systemtime = System.currentTimeMillis();

                if (systemtime > mathtime) {


                    // The limit is 12, as for spin; reaching it resets the stored "mathcount"
                    // before MathQuiz opens.
                    if (mathcount==12 || mathcount>12 ) {
                        SharedPreferences.Editor editor4 = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                        editor4.putInt("mathcount", 0);
                        editor4.apply();

                        startActivity(new Intent(getApplicationContext(),MathQuiz.class));
                        finish();
                    }
                    else {
                        startActivity(new Intent(getApplicationContext(),MathQuiz.class));
                        finish();
                    }


                }

                else {
                    mBuilder = new AlertDialog.Builder(MainActivity.this);
                    mView  = getLayoutInflater().inflate(R.layout.dialog_timer,null);
                    mCountdownView = mView.findViewById(R.id.ll);
                    mCountdownView.start(mathtime-systemtime);
                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                }

            }
        });

        watchvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deadline read from the "watchtime" preferences file, with the same "0" default
                // and parse rule as the other tiles.
                long watchtime = Long.parseLong(getSharedPreferences("watchtime", MODE_PRIVATE).getString("watchtime", "0"));

                long systemtime = System.currentTimeMillis();


                if (systemtime > watchtime){


                    // The video limit is 11, one lower than spin and quiz. Reaching it clears the
                    // watch count and the two completion flags "watchads_completed" and
                    // "install_completed" together before WatchVideo opens.
                    if (watchadscount==11 || watchadscount>11 ) {

                        SharedPreferences.Editor editor2 = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                        editor2.putInt("watchadscount", 0);
                        editor2.apply();

                        SharedPreferences.Editor editor3 = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                        editor3.putInt("watchads_completed", 0);
                        editor3.apply();

                        SharedPreferences.Editor editor7 = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                        editor7.putInt("install_completed", 0);
                        editor7.apply();

                        startActivity(new Intent(getApplicationContext(),WatchVideo.class));
                        finish();
                    }
                    else {

                        startActivity(new Intent(getApplicationContext(), WatchVideo.class));
                        finish();

                    }
                }



                else {
                    mBuilder = new AlertDialog.Builder(MainActivity.this);
                    mView  = getLayoutInflater().inflate(R.layout.dialog_timer,null);
                    mCountdownView = mView.findViewById(R.id.ll);
                    mCountdownView.start(watchtime-systemtime);
                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                }

            }
        });

        dailychecking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen opens DailyCheck without any time check.
                startActivity(new Intent(getApplicationContext(), DailyCheck.class));
                finish();

            }
        });





        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),Redeem.class));
                finish();
            }
        });



        rateuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a link value has arrived from the database.
                if (rateus_link == null) return;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateus_link)));

                Toast.makeText(getApplicationContext(),"Please Wait...",Toast.LENGTH_SHORT).show();
            }
        });

        aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same null guard as rate-us; the toast appears only when the viewer intent was
                // started.
                if (aboutus_link == null) return;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(aboutus_link)));

                Toast.makeText(getApplicationContext(),"Please Wait...",Toast.LENGTH_SHORT).show();
            }
        });


    }


    @Override
    protected void onResume() {



        // Everything is read fresh each time the screen comes to the front, because other screens
        // write these keys. The reads happen before super.onResume is called.
        spincount = getSharedPreferences("DorleNor", MODE_PRIVATE).getInt("spincount",0);
        mathcount = getSharedPreferences("DorleNor", MODE_PRIVATE).getInt("mathcount",0);
        watchadscount = getSharedPreferences("DorleNor", MODE_PRIVATE).getInt("watchadscount",0);
        name = getSharedPreferences("DorleNor", MODE_PRIVATE).getString("name","");
        email = getSharedPreferences("DorleNor", MODE_PRIVATE).getString("email","");
        pointcount = getSharedPreferences("DorleNor", MODE_PRIVATE).getInt("point",0);
        // The point label is redrawn here, so a balance changed elsewhere shows on return.
        tv_point.setText(String.valueOf(pointcount));
        dollarcount = getSharedPreferences("DorleNor", MODE_PRIVATE).getFloat("dollarcount", 0);
        tv_dollar.setText("$ " + new DecimalFormat("##.##").format(dollarcount));
        server_date = getSharedPreferences("DorleNor", MODE_PRIVATE).getInt("server_date", 0);
        refercode = getSharedPreferences("DorleNor",MODE_PRIVATE).getString("refercode","");
        super.onResume();

        // Repeats the VPN check on every resume, so if the VPN is disconnected while away, the
        // warning comes back on return. At first launch, onCreate and onResume each run this
        // check.
        if (!checkvpn()) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Warning...");
                builder.setMessage("If you want to use this app from Bangladesh, you can't use it directly.All you need to do is install a VPN app from the Play Store and select and connect to countries like the US, UK, Canada.");
                builder.setCancelable(false);


                builder.setPositiveButton("Contact Us", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (telegram_link == null) return; // the links have not arrived yet

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(telegram_link)));

                        MDToast mdToast = MDToast.makeText(getApplicationContext(),
                                "Please Wait...",
                                Toast.LENGTH_SHORT);
                        mdToast.show();
                    }
                });


                android.app.AlertDialog dialog = builder.create();
                dialog.show();
            }




    }







    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        // External links open in a viewer and keep this screen; in-app screens (share, spin,
        // wallet) finish it. The drawer's spin item opens Spinner directly, without the cooldown
        // check the spin tile uses.
        switch (menuItem.getItemId()){


            case R.id.channel :
                // break skips the link but still falls through to closeDrawer below.
                if (telegram_link == null) break;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(telegram_link)));

                Toast.makeText(getApplicationContext(),"Please Wait...",Toast.LENGTH_SHORT).show();

                break;

            case R.id.policy :
                if (privacy_link == null) break;

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacy_link)));

                Toast.makeText(getApplicationContext(),"Please Wait...",Toast.LENGTH_SHORT).show();

                break;

            case R.id.rateus :
                if (rateus_link == null) break;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateus_link)));

                Toast.makeText(getApplicationContext(),"Please Wait...",Toast.LENGTH_SHORT).show();

                break;

            case R.id.share :
                startActivity(new Intent(getApplicationContext(),Invite.class));
                finish();
                break;

            case R.id.spin :
                startActivity(new Intent(getApplicationContext(),Spinner.class));
                finish();
                break;

            case R.id.wallet:
                startActivity(new Intent(getApplicationContext(),Redeem.class));
                finish();
                break;

            case R.id.howtowork :
                if (how_to_work_link == null) break;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(how_to_work_link)));

                Toast.makeText(getApplicationContext(),"Please Wait...",Toast.LENGTH_SHORT).show();

                break;
        }

        // Runs for every item, including unmatched IDs and skipped links; returning true marks the
        // item as selected.
        mNavDrawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes the listener from the same root reference it was added to, so no callbacks
        // arrive after the activity is gone. onCreate always sets dataListener, so it is non-null
        // here.
        FirebaseDatabase.getInstance().getReference().removeEventListener(dataListener);
        super.onDestroy();
    }

    // An active "tun0" interface means a VPN is connected
    public boolean checkvpn() {
        // Collects the names of interfaces that are up. Any exception, including one from an empty
        // or missing interface list, is swallowed and keeps the names gathered so far, so a
        // failure before tun0 is reached returns false and the warning shows.
        List<String> networkList = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    networkList.add(networkInterface.getName());
            }
        } catch (Exception ex) {

        }

        // Exact, case-sensitive match on "tun0"; other names such as "tun1" do not count as a VPN.
        return networkList.contains("tun0");
    }
}
