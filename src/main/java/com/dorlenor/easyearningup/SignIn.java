/*
 * Runs a local sign-in screen that checks the typed phone and password against the credentials
 * SignUp saved in a private preferences file. onResume loads the stored credentials and the
 * registered and logged-in flags before the user can press anything. If the logged-in flag is
 * already true, it jumps straight to MainActivity. A matching login sets that flag, so later
 * launches skip this screen. The create-account link swaps this screen for SignUp.
 */
package com.dorlenor.easyearningup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kaopiz.kprogresshud.KProgressHUD;

public class SignIn extends AppCompatActivity {
    private EditText email;
    private EditText password;
    private TextView create_account;
    private TextView forgotpassword;
    private TextView needhelp;
    private TextView howtouse;
    private TextView privacy;
    private CheckBox checkbox_for_accept;
    private Button btn_login;
    private String demail;
    private String dpassword;
    private String dusername;
    private boolean isregistered,islogin;
    String need_help,privacy_link,how_to_work_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        btn_login = findViewById(R.id.btn_login);
        create_account = findViewById(R.id.create_account);
        forgotpassword = findViewById(R.id.forgotpassword);

        // Built once and reused by the login handler. Being cancellable means the user can dismiss
        // it with back while it is showing.
        final KProgressHUD progressHUD = KProgressHUD.create(SignIn.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),SignUp.class));
                // Finishing drops this screen from the back stack. SignUp starts a fresh SignIn
                // after registering, and that new instance's onResume reads the newly saved
                // credentials.
                finish();
            }
        });



        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etemail = email.getText().toString();
                String etpassword = password.getText().toString();

                // The checks run in order: both fields empty gives one combined message, then each
                // field is checked on its own. The progress HUD appears only when both fields hold
                // text.
                if (etemail.isEmpty() && etpassword.isEmpty()) {
                    Toast.makeText(getApplicationContext(),"Please Enter your Login Phone and Password",Toast.LENGTH_SHORT).show();
                }else{

                    if (etemail.isEmpty()){
                        Toast.makeText(getApplicationContext(),"Please Enter your Login Phone",Toast.LENGTH_SHORT).show();
                    }else{

                        if (etpassword.isEmpty()){
                            Toast.makeText(getApplicationContext(),"Please Enter your Login Password",Toast.LENGTH_SHORT).show();
                        }else{
                            progressHUD.show();

                            // isregistered, demail and dpassword come from onResume, which always
                            // runs before a click can reach here. An unregistered user is stopped
                            // before the comparison.
                            if (isregistered){
                                // The comparison is exact and case-sensitive with no trimming, so
                                // a stored "01711111111" does not match a typed "01711111111 ".
                                if(demail.equals(etemail) && dpassword.equals(etpassword)){

                                    // Uses the same preferences file that SignUp writes and
                                    // onResume reads. apply() writes in the background, but the
                                    // in-memory value is visible to the next read straight away.
                                    SharedPreferences.Editor editor = getSharedPreferences("DorleNor", MODE_PRIVATE).edit();
                                    editor.putBoolean("islogin",true);
                                    editor.apply();

                                    startActivity(new Intent(getApplicationContext(),MainActivity.class));
                                    finish();
                                    progressHUD.dismiss();

                                }else{
                                    progressHUD.dismiss();
                                    Toast.makeText(getApplicationContext(),"Email and Password Not Matched",Toast.LENGTH_LONG).show();
                                }

                            }else{
                                progressHUD.dismiss();
                                Toast.makeText(SignIn.this,"Please SignUp First",Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                }
            }
        });


    }

    @Override
    protected void onResume() {
        // The file is re-read on every resume, so changes made by other screens are picked up when
        // the user returns here.
        demail = getSharedPreferences("DorleNor", MODE_PRIVATE).getString("email","");
        dpassword = getSharedPreferences("DorleNor", MODE_PRIVATE).getString("password","");
        isregistered = getSharedPreferences("DorleNor", MODE_PRIVATE).getBoolean("isregistered",false);
        islogin = getSharedPreferences("DorleNor", MODE_PRIVATE).getBoolean("islogin",false);
        // An existing session skips the form entirely and closes this activity.
        if (islogin){
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            finish();
        }



        super.onResume();
    }
}
