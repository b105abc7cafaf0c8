/*
 * Covers signing in with a password, resetting it by SMS, and the refusals along the way, by
 * driving SplashActivity, SignInActivity and PhoneAuthActivity. Most tests first sign a user up,
 * then clear both the user saved by Helper and the FirebaseAuth session, so the next launch
 * reaches the sign-in screen with a number that already has an account. The helpers enter that
 * number to reach the password form and then type a password. One runs the looper after
 * submitting; the other leaves the reply pending so a test can change the activity's lifecycle in
 * between.
 */
package com.pelvelio.firesocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.pelvelio.firesocial.activities.MainActivity;
import com.pelvelio.firesocial.activities.PhoneAuthActivity;
import com.pelvelio.firesocial.activities.SignInActivity;
import com.pelvelio.firesocial.activities.SplashActivity;
import com.pelvelio.firesocial.utils.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** J3 sign in with a password, J4 reset it, and the refusals on the way. */
public class SignInTest extends AppTestBase {
    /**
     * These are the national digits only. Lookups of the SMS code sent prefix them with "+212".
     */
    private static final String DIGITS = "612345678";

    /** A user signed up before, on a device where nobody is signed in now. */
    private static String signedUpBefore() {
        signUp(DIGITS, "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Both the saved user and the Firebase session are cleared, which leaves a device where
        // nobody is signed in.
        new Helper(RuntimeEnvironment.getApplication()).removeLoggedInUser();
        FirebaseAuth.getInstance().signOut();
        return uid;
    }

    /** SignInActivity with the known number: the password form. */
    private static View passwordForm(SignInActivity signIn) {
        // The number already has an account, so submitting it opens the password fragment. A new
        // number goes to PhoneAuthActivity instead, as theSmsCodeAndTheProfileFormAreChecked
        // shows.
        submitPhone(signIn, DIGITS);
        return signIn.getSupportFragmentManager().findFragmentByTag("signInPasswordFragmentTag").getView();
    }

    private static void submitPassword(View form, String password) {
        submitPasswordOnly(form, password);
        idle();
    }

    @Test
    public void signInWithThePasswordOpensMainActivity() {
        String uid = signedUpBefore();
        SignInActivity signIn = launchToSignIn();
        submitPassword(passwordForm(signIn), "secret12");
        // A successful sign-in moves on to MainActivity and saves the same uid that sign-up
        // created.
        follow(signIn, MainActivity.class);
        assertEquals(uid, new Helper(signIn).getLoggedInUser().getId());
    }

    @Test
    public void aSignInStillCompletesAfterTheScreenIsLeftOrTheAppIsInTheBackground() {
        String uid = signedUpBefore();
        ActivityController<SignInActivity> left = signInController();
        submitPasswordOnly(passwordForm(left.get()), "secret12");
        shadowOf(Looper.getMainLooper()).runOneTask(); // signed in, the profile read under way
        // The activity is destroyed while the profile read is still pending. The idle() that
        // follows runs the rest, and the result must still start MainActivity and save the user.
        left.pause().stop().destroy();
        idle();
        follow(left.get(), MainActivity.class);
        assertEquals(uid, new Helper(left.get()).getLoggedInUser().getId());

        // The second half repeats the sign-in with only pause and stop, as when the app goes to
        // the background, after signing out again.
        new Helper(left.get()).removeLoggedInUser();
        FirebaseAuth.getInstance().signOut();
        ActivityController<SignInActivity> background = signInController();
        submitPasswordOnly(passwordForm(background.get()), "secret12");
        background.pause().stop();
        idle();
        follow(background.get(), MainActivity.class);
    }

    private static ActivityController<SignInActivity> signInController() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The looper is advanced 1600 ms so the splash screen starts its next activity.
        // SignInActivity is then built from that exact intent, so it gets whatever extras the
        // splash screen added.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        return Robolectric.buildActivity(SignInActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** Taps submit and leaves the answer waiting on the main looper. */
    private static void submitPasswordOnly(View form, String password) {
        ((EditText) form.findViewById(R.id.editTextPassword)).setText(password);
        form.findViewById(R.id.submit).performClick();
    }

    @Test
    public void aWrongPasswordOrABannedUserIsRefused() {
        String uid = signedUpBefore();
        SignInActivity signIn = launchToSignIn();
        View form = passwordForm(signIn);
        // A wrong password shows the incorrect-password message on the form and starts no
        // activity.
        submitPassword(form, "wrong123");
        assertEquals(signIn.getString(R.string.errorIncorrectPassword),
                ((TextView) form.findViewById(R.id.loginMessage)).getText().toString());
        assertNull(shadowOf(signIn).getNextStartedActivity());

        // Setting baned on the user's record makes the correct password lead to the banned dialog,
        // and no user is saved.
        write("users/" + uid + "/baned", true);
        submitPassword(form, "secret12");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(signIn.getString(R.string.bannedTitle), shadowOf(dialog).getTitle().toString());
        assertNull(new Helper(signIn).getLoggedInUser());
    }

    @Test
    public void resetThePasswordBySms() {
        signedUpBefore();
        SignInActivity signIn = launchToSignIn();
        passwordForm(signIn).findViewById(R.id.text_view_forget).performClick();
        PhoneAuthActivity auth = follow(signIn, PhoneAuthActivity.class);
        idle();
        // Picks a code that differs from the one sent: if "000000" was sent it enters "111111",
        // and otherwise "000000". A wrong code must not open the new-password form.
        enterCode(auth, "000000".equals(PhoneAuthProvider.lastCodeSentTo("+212" + DIGITS)) ? "111111" : "000000");
        assertNull(auth.getSupportFragmentManager().findFragmentByTag("signInNewPasswordFragmentTag"));
        // The code actually sent opens the new-password fragment, and saving a new password ends
        // in MainActivity.
        enterCode(auth, PhoneAuthProvider.lastCodeSentTo("+212" + DIGITS));
        View form = auth.getSupportFragmentManager().findFragmentByTag("signInNewPasswordFragmentTag").getView();
        submitPassword(form, "newpass34");
        follow(auth, MainActivity.class);

        new Helper(auth).removeLoggedInUser();
        FirebaseAuth.getInstance().signOut();
        // After signing out, the old password is refused and only the new one signs in.
        SignInActivity again = launchToSignIn();
        View passwordForm = passwordForm(again);
        submitPassword(passwordForm, "secret12");
        assertNull(shadowOf(again).getNextStartedActivity());
        submitPassword(passwordForm, "newpass34");
        follow(again, MainActivity.class);
    }

    @Test
    public void theSmsCodeAndTheProfileFormAreChecked() {
        SignInActivity signIn = launchToSignIn();
        // This number has no account yet in this test, so submitting it leads to SMS verification.
        submitPhone(signIn, DIGITS);
        PhoneAuthActivity auth = follow(signIn, PhoneAuthActivity.class);
        idle();
        String code = PhoneAuthProvider.lastCodeSentTo("+212" + DIGITS);
        // The same trick as in the reset test enters a code that is sure to be wrong; FirebaseAuth
        // must still have no current user afterwards.
        enterCode(auth, code.equals("000000") ? "111111" : "000000");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        enterCode(auth, code);
        View form = auth.getSupportFragmentManager().findFragmentByTag("signIn3FragmentTag").getView();

        // Claiming taken_name for another uid under userNames makes the profile form refuse that
        // user name.
        write("userNames/taken_name", "someoneElse");
        fillProfile(form, "Amina Alaoui", "taken_name", "secret12");
        form.findViewById(R.id.submit).performClick();
        idle();
        assertEquals(auth.getString(R.string.errorTakenUserName), ShadowToast.getTextOfLatestToast());

        // "short" is refused as a password. No userNames/amina_a entry is written and the activity
        // stays open.
        fillProfile(form, "Amina Alaoui", "amina_a", "short");
        form.findViewById(R.id.submit).performClick();
        idle();
        assertEquals(auth.getString(R.string.errorInvalidPassword), ShadowToast.getTextOfLatestToast());
        assertNull(read("userNames/amina_a"));
        assertFalse(auth.isFinishing());
    }
}
