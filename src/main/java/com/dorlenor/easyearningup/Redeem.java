/*
 * Takes a withdrawal request. The user picks a payment method and enters an account and an amount,
 * and the amount is checked against a minimum read from the database and against the saved dollar
 * balance. On success the amount is subtracted from the stored balance and a pending request is
 * pushed to the database under the user's saved name, after which the main screen opens. A root
 * listener supplies the minimum and a notice text, and onResume loads the name that addData needs.
 */
package com.dorlenor.easyearningup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valdesekamdem.library.mdtoast.MDToast;

public class Redeem extends AppCompatActivity {
	EditText paymentnumber, howmuchpayment;
	Button nextbtn;
	ImageView backbtn;
	Spinner spinner;
	TextView textViewCoins, withdraw_notice;
	RadioGroup radioGroup;
	RadioButton radioButton;
	float dollar;
	/**
	 * selectedId is 0 until a method is chosen in the spinner, then 1 to 4. minimum_withdraw stays
	 * 0 until the database answers, so before that any non-negative amount passes the minimum
	 * check.
	 */
	int selectedId, minimum_withdraw;
	/**
	 * name is loaded in onResume and is the node each request is pushed under.
	 */
	String paymentmethod, referencenumber, name;
	private TextView tvdollar;
	int number = 0;

	private AppLovinAd loadedAd;
	private ValueEventListener dataListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redeem);

		spinner = findViewById(R.id.spinner);
		paymentnumber = findViewById(R.id.paymentnumber);
		howmuchpayment = findViewById(R.id.howmuchpayment);
		nextbtn = findViewById(R.id.nextbtn);
		backbtn = findViewById(R.id.backbtn);
		withdraw_notice = findViewById(R.id.withdraw_notice);

		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// Fires with the current data and again on each change, updating the notice text and the
		// minimum amount.
		dataListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot snapshot) {
				String withdraw_notice_from_Database = String.valueOf(snapshot.child("withdraw_notice").getValue());
				withdraw_notice.setText(withdraw_notice_from_Database);

				// Read as text and then parsed, so the stored minimum must be a whole number for
				// parseInt.
				String minimum_withdraw_from_database = String.valueOf(snapshot.child("Minimum_withdraw").getValue());
				minimum_withdraw = Integer.parseInt(minimum_withdraw_from_database);
			}

			@Override
			public void onCancelled(@NonNull DatabaseError error) {

			}
		});
		AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd appLovinAd) {
				loadedAd = appLovinAd;
			}

			@Override
			public void failedToReceiveAd(int i) {

			}
		});

		// Get the current Dollar Count

		dollar = getSharedPreferences("DorleNor", MODE_PRIVATE).getFloat("dollarcount", 0);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Position 0 matches no branch, so selectedId and paymentmethod keep their earlier
				// values. Each branch also switches the keyboard between numeric and email input.
				if (position == 1) {
					selectedId = 1;
					paymentmethod = "Bikash";
					paymentnumber.setHint("Entre your Account");
					paymentnumber.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				if (position == 2) {
					selectedId = 2;
					paymentmethod = "Paypal";
					paymentnumber.setHint("Enter your paypal email..");
					paymentnumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				}
				if (position == 3) {
					selectedId = 3;
					paymentmethod = "Paytm";
					paymentnumber.setHint("Entre your Account");
					paymentnumber.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				if (position == 4) {
					selectedId = 4;
					paymentmethod = "Coinbase";
					paymentnumber.setHint("Enter your coinbase email..");
					paymentnumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}

		});

		nextbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				number++;
				String accountNumber = paymentnumber.getText().toString();
				String amount = howmuchpayment.getText().toString();

				// The checks run in order and only the first failing one is reported: all three
				// missing, then method, then account, then amount.
				if (TextUtils.isEmpty(amount) &&
						TextUtils.isEmpty(accountNumber) &&
						selectedId == 0) {
					MDToast.makeText(getApplicationContext(), "Please Enter your Minimum Withdraw amount, account Number and Payment Method", MDToast.LENGTH_SHORT).show();
				} else if (selectedId == 0) {
					MDToast.makeText(getApplicationContext(), "Please Select a Payment Method..", MDToast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(accountNumber)) {
					MDToast.makeText(getApplicationContext(), "Please Enter your account Number Where you want to receve money..", MDToast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(amount)) {
					MDToast.makeText(getApplicationContext(), "Please Enter your Amount", MDToast.LENGTH_SHORT).show();
				} else {
					// The typed amount is compared as a float against the whole-number minimum,
					// e.g. a minimum of 5 rejects 4.5 and accepts 5.
					if (Float.parseFloat(howmuchpayment.getText().toString()) < minimum_withdraw) {
						MDToast.makeText(getApplicationContext(), "Minimum Amount is " + minimum_withdraw, Toast.LENGTH_SHORT).show();
					} else {
						// Exceptions from the balance update or the database write appear as a
						// toast and do not end the activity.
						try {
							changeData();
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "This is very sad " + e, Toast.LENGTH_SHORT).show();
						}

					}
				}

			}
		});


	}

	public void changeData() {
		// Re-reads the balance from preferences rather than using the field loaded in onCreate, so
		// credits saved since then are counted.
		float dollar = getSharedPreferences("DorleNor", MODE_PRIVATE).getFloat("dollarcount", 0);
		float selectdollar = Float.parseFloat(howmuchpayment.getText().toString());
		// An amount equal to the balance is allowed, e.g. a balance of 3.0 and a request of 3
		// leaves 0.0.
		if (dollar >= selectdollar) {
			Log.i("123321", dollar + "selected amount   " + selectdollar);
			SharedPreferences pref = getSharedPreferences("DorleNor", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// The balance is lowered before the request is written, and apply saves it
			// asynchronously.
			editor.putFloat("dollarcount", dollar - selectdollar);
			editor.apply();
			addData();
		} else {
			MDToast.makeText(getApplicationContext(), "  Not enough Dollar found", Toast.LENGTH_SHORT).show();
		}
	}

	public void addData() {
		//Insert Updated Data in our Database
		DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("withdraw").child(name).push();
		databaseReference.child("account").setValue(paymentnumber.getText().toString());
		// The amount is stored as the typed text, not the parsed number.
		databaseReference.child("amount").setValue(howmuchpayment.getText().toString());
		databaseReference.child("method").setValue(paymentmethod);
		databaseReference.child("status").setValue("pending");
		// The success toast and navigation follow immediately, without waiting for the four writes
		// to complete.
		MDToast.makeText(getApplicationContext(), "Success! Please Wait some moment", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		finish();

	}
	@Override
	protected void onDestroy() {
		// Removes the root listener so it stops updating this activity's views.
		FirebaseDatabase.getInstance().getReference().removeEventListener(dataListener);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		SharedPreferences pref = getSharedPreferences("DorleNor", MODE_PRIVATE);
		// Defaults to an empty string when no name has been saved.
		name = pref.getString("name", "");
		super.onResume();
	}
}
