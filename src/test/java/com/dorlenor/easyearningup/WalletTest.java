/*
 * Drives the wallet screens the way a user would, by seeding shared preferences, typing and
 * clicking, then checks the toasts, the stored dollar balance and the in-process Firebase tree.
 * The first test starts a user at $5, makes two withdrawals of $2 and $3 from Redeem, and expects
 * a $0 balance with both requests stored as pending under withdraw/Rahim. The second test walks
 * the validation messages in the order Redeem checks them and expects nothing spent and no screen
 * opened. The third checks that Invite offers its refer code through a share chooser.
 */
package com.dorlenor.easyearningup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WalletTest extends Screens {
    /**
     * Fills in one withdrawal. The spinner position picks the method: the tests show 0 means none
     * chosen, 1 gives Bikash and 2 gives Paypal.
     */
    private static void request(Redeem redeem, int method, String account, String amount) {
        ((android.widget.Spinner) redeem.findViewById(R.id.spinner)).setSelection(method);
        // Sits between the selection and the typing. After the Paypal request the account field
        // has the email input type, so the selection reconfigures that field.
        waitSeconds(0);
        type(redeem, R.id.paymentnumber, account);
        type(redeem, R.id.howmuchpayment, amount);
        click(redeem, R.id.nextbtn);
    }

    @Test
    public void profileOpensRedeemWhichWritesEachRequestToTheDatabase() throws Exception {
        prefs().edit().putString("name", "Rahim").putInt("point", 300).putFloat("dollarcount", 5f).commit();
        Profile profile = open(Profile.class);
        assertEquals("300", text(profile, R.id.tv_point));
        assertEquals("$ 5.0", text(profile, R.id.tv_dollar));
        Redeem redeem = next(click(profile, R.id.withraw));
        assertTrue(text(redeem, R.id.withdraw_notice).startsWith("The minimum withdrawal is $1."));

        request(redeem, 2, "rahim@example.com", "2");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) redeem.findViewById(R.id.paymentnumber)).getInputType());
        assertEquals("Success! Please Wait some moment", toast());
        // $5 minus the $2 request leaves $3.
        assertEquals(3f, prefs().getFloat("dollarcount", 0), 1e-6);
        assertTrue(next(redeem) instanceof MainActivity);

        // A fresh Redeem is opened because the first one moved on to MainActivity. Asking for
        // exactly the $3 left is accepted, so only an amount above the balance is refused.
        request(open(Redeem.class), 1, "01712345678", "3"); // the whole balance
        assertEquals("Success! Please Wait some moment", toast());
        assertEquals(0f, prefs().getFloat("dollarcount", 0), 1e-6);

        // A one-slot array lets the anonymous listener hand its value out. The stub calls
        // onDataChange before addValueEventListener returns, so the slot is filled before the
        // assertion runs.
        Object[] stored = new Object[1];
        FirebaseDatabase.getInstance().getReference("withdraw").child("Rahim").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Order holds because push keys sort by creation and the tree keeps insertion order.
        // Amounts are stored as strings. The database lives for the whole JVM, so no other test
        // may write under withdraw/Rahim.
        assertEquals(List.of(Map.of("account", "rahim@example.com", "amount", "2", "method", "Paypal", "status", "pending"),
                Map.of("account", "01712345678", "amount", "3", "method", "Bikash", "status", "pending")),
                new ArrayList<>(((Map<?, ?>) stored[0]).values()));
    }

    @Test
    public void redeemRefusesMissingFieldsTooLittleAndMoreThanTheBalance() throws Exception {
        prefs().edit().putString("name", "Karim").putFloat("dollarcount", 2f).commit();
        Redeem redeem = open(Redeem.class);
        request(redeem, 0, "", "");
        assertEquals("Please Enter your Minimum Withdraw amount, account Number and Payment Method", toast());
        // With method 0 and an empty amount the method message wins, so the method is checked
        // before the amount.
        request(redeem, 0, "01712345678", "");
        assertEquals("Please Select a Payment Method..", toast());
        request(redeem, 1, "", "1");
        assertEquals("Please Enter your account Number Where you want to receve money..", toast());
        // Position 4 counts as a chosen method, so only the empty amount is reported.
        request(redeem, 4, "karim@example.com", "");
        assertEquals("Please Enter your Amount", toast());
        request(redeem, 3, "01712345678", "0");
        assertEquals("Minimum Amount is 1", toast());
        // This amount is beyond int range, yet it gets the balance message.
        request(redeem, 3, "01712345678", "99999999999");
        assertEquals("  Not enough Dollar found", toast());
        // The refused requests left the $2 balance untouched.
        assertEquals(2f, prefs().getFloat("dollarcount", 0), 0);
        assertNull(next(redeem));
    }

    @Test
    public void inviteSharesTheReferCode() {
        prefs().edit().putString("refercode", "01712345678").commit();
        Invite invite = click(open(Invite.class), R.id.sharebtn);
        assertTrue(text(invite, R.id.tv_refercode).contains("01712345678"));
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("01712345678"));
    }
}
