/*
 * Shows the saved point and dollar balances and leads to the withdrawal screen. The balances are
 * read in onResume, so they refresh each time the screen comes back into view. Both the back path
 * and the withdraw button start the next screen and then finish this one.
 */
package com.dorlenor.easyearningup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class Profile extends AppCompatActivity {
	ImageView backbtn, withraw;
	TextView tv_dollar, tv_point;
	float dollarcount;
	int point;

	/**
	 * Holds the interstitial from the preload in onCreate once it arrives.
	 */
	private AppLovinAd loadedAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		backbtn = findViewById(R.id.backbtn);
		withraw = findViewById(R.id.withraw);
		tv_dollar = findViewById(R.id.tv_dollar);
		tv_point = findViewById(R.id.tv_point);

		AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd appLovinAd) {
				loadedAd = appLovinAd;
			}

			@Override
			public void failedToReceiveAd(int i) {

			}
		});


		// back button
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		withraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Redeem.class);
				startActivity(intent);
				// Because this screen is finished, leaving Redeem goes through its own back
				// handling to the main screen, not back here.
				finish();
			}
		});

	}

	@Override
	protected void onResume() {

		// Missing keys default to 0 points and 0 dollars.
		point = getSharedPreferences("DorleNor", MODE_PRIVATE).getInt("point", 0);
		tv_point.setText(String.valueOf(point));

		dollarcount = getSharedPreferences("DorleNor", MODE_PRIVATE).getFloat("dollarcount", 0);
		tv_dollar.setText("$ " + String.valueOf(dollarcount));

		super.onResume();
	}



	@Override
	public void onBackPressed() {
	
		// Starts a fresh main screen and finishes, instead of returning through the back stack.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		finish();
	}

}
