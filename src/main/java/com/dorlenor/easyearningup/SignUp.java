/*
 * Runs a registration screen that validates the form and saves the name, phone, password and
 * account flags to the shared private preferences file, then hands control to SignIn. The account
 * exists only in that file, and SignIn compares logins against these stored values. A Firebase
 * listener on the database root keeps two link strings current while the activity lives. It is
 * registered in onCreate and removed in onDestroy. A matching referral code also sets a starting
 * balance through payreferrer.
 */
package com.dorlenor.easyearningup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;

public class SignUp extends AppCompatActivity {

    private EditText et_username;
    private EditText et_email;
    private EditText et_refercode;
    private EditText et_password;
    private EditText et_cnfpassword;
    private Button btn_signup;
    private CheckBox checkbox;
    private TextView needhelp1, howtouse1;
    String need_help,how_to_work_link;
    String refercode;
    DatabaseReference databaseReference;
    String key;
    boolean duplicate=false;
    private ValueEventListener dataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        et_username = findViewById(R.id.et_username);

        et_email = findViewById(R.id.et_email);

        et_password = findViewById(R.id.et_password);

        et_refercode = findViewById(R.id.et_refercode);
        btn_signup = findViewById(R.id.btn_signup);
        checkbox = findViewById(R.id.checkbox);

        final KProgressHUD progressHUD = KProgressHUD.create(SignUp.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        // Listens on the database root, so any change anywhere under it delivers the whole
        // snapshot again. Appending "" turns a missing child into the text "null".
        dataListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                how_to_work_link = dataSnapshot.child("how_to_work_link").getValue()+"";
                need_help = dataSnapshot.child("need_help").getValue()+"";
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etusername = et_username.getText().toString();
                String etemail = et_email.getText().toString();
                String etpassword = et_password.getText().toString();
                refercode = et_refercode.getText().toString();
                Boolean checkboxvalue = checkbox.isChecked();

                // Only the username is required on its own. The other three fields are rejected
                // here only when all three are empty. For example, an empty phone with password
                // "abcdef" passes this check and is then caught by the phone-length check below.
                if (TextUtils.isEmpty(etusername) || (TextUtils.isEmpty(etemail) && TextUtils.isEmpty(etpassword) && TextUtils.isEmpty(refercode))) {
                    Toast.makeText(getApplicationContext(), "Please input all the fields", Toast.LENGTH_SHORT).show();
                } else if (etpassword.length() < 6) {

                    // A password shorter than 6 characters stops registration, whatever the phone
                    // field holds.
                    Toast.makeText(getApplicationContext(), "Please Enter A Valid phone number And Password", Toast.LENGTH_LONG).show();

                }else if (etemail.length() < 11) {

                    // The phone field needs at least 11 characters, but the characters themselves
                    // are not checked, so any 11-character text passes.
                    Toast.makeText(getApplicationContext(), "Plese enter a valid phone number", Toast.LENGTH_SHORT).show();

                } else {
                    // The terms checkbox must be ticked. Otherwise nothing is saved and only a
                    // toast is shown.
                    if (checkboxvalue.equals(true)) {
                        progressHUD.show();

                            // Runs before the account values are saved. Its own edit to the
                            // balance goes through a separate editor and commit.
                            payreferrer(refercode);
                            SharedPreferences.Editor editor1 = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                            editor1.putString("name", etusername);
                            editor1.putString("email", etemail);
                            editor1.putString("password", etpassword);
                            // The stored referral code is the user's own phone number, not the
                            // code typed into the form.
                            editor1.putString("refercode", etemail);
                            // islogin is reset to false so SignIn shows its form instead of
                            // skipping to MainActivity. isregistered=true lets SignIn's credential
                            // check proceed.
                            editor1.putBoolean("islogin", false);
                            editor1.putBoolean("isregistered", true);
                            editor1.apply();
                            startActivity(new Intent(getApplicationContext(), SignIn.class));
                            finish();
                            progressHUD.dismiss();

                    } else {
                        Toast.makeText(getApplicationContext(), "Plese check the box", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });


    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the root listener stops firing into a
        // destroyed activity.
        FirebaseDatabase.getInstance().getReference().removeEventListener(dataListener);
        super.onDestroy();
    }

    /**
     * Only the exact text "12345" matches; any other input, including an empty string, changes
     * nothing. A match overwrites dollarcount with 0.30 rather than adding to any balance already
     * stored.
     */
    public void payreferrer(String referrer) {
        if (referrer.equals("12345")) {
            SharedPreferences.Editor editor = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
            editor.putFloat("dollarcount", 0.30f);
            editor.apply();
        }
    }
}
