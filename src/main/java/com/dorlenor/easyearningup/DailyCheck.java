/*
 * Daily check-in screen: a database listener keeps daily_point current, and the check button adds
 * it to the stored points at most once per calendar day. It decides by comparing today's yyyyMMdd
 * number with the last paying day saved as server_date. onResume reloads points, dollars and that
 * day from the "DorleNor" preferences each time the screen shows, so the button compares against
 * saved state, and the listener is removed in onDestroy.
 */
package com.dorlenor.easyearningup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DailyCheck extends AppCompatActivity {
    ImageView backbtn;
    TextView tv_dollar, tv_point;
    Button checkbtn;
    /**
     * point and server_date mirror the "DorleNor" preference values loaded in onResume;
     * daily_point holds 0 until the first snapshot arrives.
     */
    int point, daily_point, server_date;
    float dollarcount;
    private ValueEventListener dataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_check);

        backbtn = findViewById(R.id.backbtn);
        tv_dollar = findViewById(R.id.tv_dollar);
        tv_point = findViewById(R.id.tv_point);
        checkbtn = findViewById(R.id.checkbtn);

        // The listener is on the database root, so any change anywhere re-reads daily_point; the
        // returned listener is kept so onDestroy can detach the same object.
        dataListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                daily_point = Integer.parseInt(String.valueOf(snapshot.child("daily_point").getValue()));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        checkbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // yyyyMMdd in Locale.US gives an eight-digit number that fits an int and differs
                // for every calendar day of the device clock.
                int current_date = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
                if (server_date == current_date) {
                    MDToast.makeText(DailyCheck.this, "Already checked in today. Come back tomorrow", MDToast.LENGTH_SHORT).show();
                } else {
                    // The new day and points go to preferences together in one apply, so reopening
                    // the screen after this tap still sees the day as used.
                    server_date = current_date;
                    point = point + daily_point;
                    SharedPreferences.Editor editor = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                    editor.putInt("point", point);
                    editor.putInt("server_date", server_date);
                    editor.apply();
                    tv_point.setText(String.valueOf(point));
                    MDToast.makeText(DailyCheck.this, "Congratulation \n You Win " + daily_point + " point", MDToast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        SharedPreferences pref = getSharedPreferences("DorleNor", MODE_PRIVATE);
        server_date = pref.getInt("server_date", 0);
        point = pref.getInt("point", 0);
        tv_point.setText(String.valueOf(point));
        dollarcount = pref.getFloat("dollarcount", 0);
        tv_dollar.setText("$ " + String.valueOf(dollarcount));
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        FirebaseDatabase.getInstance().getReference().removeEventListener(dataListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always starts the dashboard and finishes this screen rather than returning to
        // whatever was beneath it.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
