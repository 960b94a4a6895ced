/*
 * Shows the user's refer code from the "DorleNor" preferences and shares it as plain text through
 * the system chooser; back returns to the dashboard.
 */
package com.dorlenor.easyearningup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Invite extends AppCompatActivity {
    ImageView backbtn;
    TextView tv_refercode;
    Button sharebtn;
    /**
     * Loaded in onResume, so the share message uses whatever code was last read there.
     */
    String refercode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        backbtn = findViewById(R.id.backbtn);
        tv_refercode = findViewById(R.id.tv_refercode);
        sharebtn = findViewById(R.id.sharebtn);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // ACTION_SEND with text/plain lets any app that accepts shared text receive the
                // message, and createChooser makes the user pick one each time.
                intent.putExtra(Intent.EXTRA_TEXT, "Join Easy Earning Up with my refer code " + refercode);
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
    }

    @Override
    protected void onResume() {
        // Falls back to an empty string when no code was stored, so the label then reads only its
        // prefix.
        refercode = getSharedPreferences("DorleNor", MODE_PRIVATE).getString("refercode", "");
        tv_refercode.setText("Refer code: " + refercode);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
