/*
 * Spin-for-points screen limited to 12 collected spins per break. A tap draws a prize uniformly
 * from the spin_prizes array and shows it in a dialog that cannot be cancelled. Only the dialog's
 * collect button calls collect, which raises the count and points, saves them, and on the twelfth
 * spin writes the break end time through waitforspin. break_time comes from a database listener
 * attached in onCreate and removed in onDestroy, while the count and points are reloaded from
 * preferences in onResume.
 */
package com.dorlenor.easyearningup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.Random;

public class Spinner extends AppCompatActivity {
    ImageView backbtn;
    TextView tv_spincount, tv_dollar, tv_point;
    Button spinbtn;
    int spincount, point;
    float dollarcount;
    /**
     * Break length in hours from the database snapshot, turned into milliseconds in waitforspin.
     */
    long break_time;
    private ValueEventListener dataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinner);

        backbtn = findViewById(R.id.backbtn);
        tv_spincount = findViewById(R.id.tv_spincount);
        tv_dollar = findViewById(R.id.tv_dollar);
        tv_point = findViewById(R.id.tv_point);
        spinbtn = findViewById(R.id.spinbtn);

        dataListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                break_time = (Long) snapshot.child("break_time").getValue();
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

        spinbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked before drawing, and spincount only rises in collect, so a
                // spin that is shown but not yet collected leaves the count below 12.
                if (spincount < 12) {
                    int[] prizes = getResources().getIntArray(R.array.spin_prizes);
                    // The prize is fixed here and captured by the collect button, so the amount
                    // the dialog shows is exactly the amount paid.
                    final int prize = prizes[new Random().nextInt(prizes.length)];

                    AlertDialog.Builder builder = new AlertDialog.Builder(Spinner.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                    TextView pointtext = dialogView.findViewById(R.id.wincointext);
                    Button collectbtn = dialogView.findViewById(R.id.collectid);

                    pointtext.setText("You Win " + prize + " point");
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();
                    // With cancel off, neither back nor an outside tap can close the dialog, so it
                    // ends only through collect.
                    alertDialog.setCancelable(false);
                    collectbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            collect(prize);
                        }
                    });
                } else {
                    MDToast.makeText(Spinner.this, "No More for Now", MDToast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adds one spin and the prize to the in-memory values and saves both in one apply. For
     * example, count 11 and 300 points with a prize of 50 become 12 and 350, and because the count
     * reaches 12 the break end is written as well.
     */
    void collect(int prize) {
        spincount++;
        point = point + prize;
        SharedPreferences.Editor editor = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
        editor.putInt("spincount", spincount);
        editor.putInt("point", point);
        editor.apply();
        // Only equality starts the break, so the end time is written once per round of 12.
        if (spincount == 12) {
            waitforspin();
        }
        tv_spincount.setText(spincount + "/12");
        tv_point.setText(String.valueOf(point));
        MDToast.makeText(Spinner.this, "Congratulation \n You Win " + prize + " point", MDToast.LENGTH_LONG).show();
    }

    public void waitforspin() {
        // time (ms) after the break of break_time hours has passed
        long currentaccess = System.currentTimeMillis() + break_time * 60 * 60 * 1000;
        // The end time goes to its own "spintime" preferences file as a string, separate from the
        // counts in "DorleNor"; with break_time 2 it is now plus 7,200,000 ms.
        SharedPreferences.Editor editor = getSharedPreferences("spintime", MODE_PRIVATE).edit();
        editor.putString("spintime", currentaccess + "");
        editor.apply();
    }

    @Override
    protected void onResume() {
        SharedPreferences pref = getSharedPreferences("DorleNor", MODE_PRIVATE);
        spincount = pref.getInt("spincount", 0);
        tv_spincount.setText(spincount + "/12");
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
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
