/*
 * Account flow tests: the launcher opens sign-in, sign-up stores a registration that sign-in then
 * checks, and each form reports its first failed check as a toast. Results are read from the
 * shared "DorleNor" preferences through the Screens helpers.
 */
package com.dorlenor.easyearningup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends Screens {
    /**
     * The phone number is typed into the et_email field, and the sign-up test expects that same
     * number back as the stored refer code.
     */
    private static void fillSignUp(SignUp screen, String phone, String password, String refer) {
        type(screen, R.id.et_username, "Rahim");
        type(screen, R.id.et_email, phone);
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_refercode, refer);
    }

    @Test
    public void startOpensSignInAndASignedInUserGoesOnToTheDashboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SignIn.class.getName(), launch.getComponent().getClassName());
        assertNull(next(open(SignIn.class)));

        // With islogin committed first, opening sign-in skips its form: it starts the dashboard
        // and finishes, whereas above it started nothing.
        prefs().edit().putBoolean("islogin", true).commit();
        SignIn signIn = open(SignIn.class);
        assertTrue(next(signIn) instanceof MainActivity);
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void signUpWithTheReferCodeThenSignInOpensTheDashboard() throws Exception {
        SignUp signUp = next(click(open(SignIn.class), R.id.create_account));
        // Refer code 12345 is the case expected to pay 0.30 dollars at sign-up, which the
        // dashboard then shows as $ 0.3.
        fillSignUp(signUp, "01712345678", "secret1", "12345");
        ((CheckBox) signUp.findViewById(R.id.checkbox)).setChecked(true);
        SignIn signIn = next(click(signUp, R.id.btn_signup));
        assertEquals("01712345678", prefs().getString("refercode", ""));
        assertEquals(0.30f, prefs().getFloat("dollarcount", 0), 1e-6);

        type(signIn, R.id.email, "01712345678");
        type(signIn, R.id.password, "secret1");
        MainActivity main = next(click(signIn, R.id.btn_login));
        assertTrue(prefs().getBoolean("islogin", false));
        assertEquals("$ 0.3", text(main, R.id.tv_dollar));
    }

    @Test
    public void signUpRefusesEmptyShortAndUncheckedFieldsAndPaysNoOtherReferCode() throws Exception {
        // Each tap fixes only the previous failure, so the toasts give the order of checks: empty
        // fields, a five-character password, a ten-digit phone number, then the unchecked box.
        SignUp signUp = open(SignUp.class);
        click(signUp, R.id.btn_signup);
        assertEquals("Please input all the fields", toast());
        fillSignUp(signUp, "01712345678", "12345", "");
        click(signUp, R.id.btn_signup);
        assertEquals("Please Enter A Valid phone number And Password", toast());
        fillSignUp(signUp, "0171234567", "secret1", "");
        click(signUp, R.id.btn_signup);
        assertEquals("Plese enter a valid phone number", toast());
        fillSignUp(signUp, "01712345678", "secret1", "54321");
        click(signUp, R.id.btn_signup);
        assertEquals("Plese check the box", toast());
        // Nothing is registered while any check fails.
        assertFalse(prefs().getBoolean("isregistered", false));

        ((CheckBox) signUp.findViewById(R.id.checkbox)).setChecked(true);
        assertTrue(next(click(signUp, R.id.btn_signup)) instanceof SignIn);
        assertTrue(prefs().getBoolean("isregistered", false));
        // Any other refer code, here 54321, still registers the user but adds no dollars.
        assertEquals(0f, prefs().getFloat("dollarcount", 0), 0);
    }

    @Test
    public void signInRefusesEmptyFieldsAnUnknownUserAndAWrongPassword() throws Exception {
        // Sign-in checks run in this order: both fields empty, phone empty, password empty, no
        // registration, then a password that does not match the stored one.
        SignIn signIn = open(SignIn.class);
        click(signIn, R.id.btn_login);
        assertEquals("Please Enter your Login Phone and Password", toast());
        type(signIn, R.id.password, "secret1");
        click(signIn, R.id.btn_login);
        assertEquals("Please Enter your Login Phone", toast());
        type(signIn, R.id.password, "");
        type(signIn, R.id.email, "01712345678");
        click(signIn, R.id.btn_login);
        assertEquals("Please Enter your Login Password", toast());
        type(signIn, R.id.password, "secret1");
        click(signIn, R.id.btn_login);
        assertEquals("Please SignUp First", toast());

        // Registration is seeded straight into preferences so the mismatch case can be reached
        // without going through sign-up.
        prefs().edit().putString("email", "01712345678").putString("password", "secret1")
                .putBoolean("isregistered", true).commit();
        signIn = open(SignIn.class);
        type(signIn, R.id.email, "01712345678");
        type(signIn, R.id.password, "secret2");
        click(signIn, R.id.btn_login);
        assertEquals("Email and Password Not Matched", toast());
        assertFalse(prefs().getBoolean("islogin", false));
        // A failed login leaves the user on the sign-in screen.
        assertNull(next(signIn));
    }
}
