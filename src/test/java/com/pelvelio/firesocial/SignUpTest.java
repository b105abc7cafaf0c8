/*
 * Checks the first start and phone sign-up. A fresh launch stores the language and theme defaults
 * with Paper and reaches sign-in. Sign-up writes the user record with a 500-coin balance, claims
 * the user name and shows the coins. A launch with a saved user goes straight to MainActivity.
 */
package com.pelvelio.firesocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.pelvelio.firesocial.activities.MainActivity;
import com.pelvelio.firesocial.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.paperdb.Paper;

/** J1 start and J2 sign up by phone. */
public class SignUpTest extends AppTestBase {

    @Test
    public void startWritesDefaultsAndOpensSignInForANewUser() {
        launchToSignIn();
        // The defaults are read from Paper's default book: "fr" and "light".
        assertEquals("fr", Paper.book().read("language"));
        assertEquals("light", Paper.book().read("theme"));
    }

    @Test
    public void signUpByPhoneCreatesTheProfileWithItsCoins() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) read("users/" + uid);
        assertEquals("Amina Alaoui", user.get("name"));
        assertEquals(500L, user.get("balance"));
        assertEquals(uid, read("userNames/amina_a"));
        // The account email is built from the country code and the digits without "+": "212" +
        // "612345678" + "@email.com".
        assertEquals("212612345678@email.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(((TextView) main.findViewById(R.id.coinsBalance)).getText().toString().contains("500"));
    }

    @Test
    public void aLoggedInUserStartsOnMainActivity() {
        signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This is the same 1600 ms splash wait used in SignInTest. With a saved user, the splash
        // screen opens MainActivity instead of sign-in.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertNotNull(follow(splash, MainActivity.class));
    }
}
