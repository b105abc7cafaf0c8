/*
 * Shows the splash layout and writes default language and theme values to the Paper store when
 * they are missing. After 1.5 seconds it opens MainActivity if Helper has a logged-in user, and
 * SignInActivity otherwise.
 */
package com.pelvelio.firesocial.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.utils.Helper;

import io.paperdb.Paper;

public class SplashActivity extends AppCompatActivity {
    public static Activity Act;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Act = SplashActivity.this;

        // Paper must be initialised before Paper.book() is read; defaults are written only when a
        // key is absent, so saved choices are kept.
        Paper.init(SplashActivity.this);
        String language = Paper.book().read("language");
        String theme = Paper.book().read("theme");
        if (language == null) {
            Paper.book().write("language", "fr");
        }

        if (theme == null) {
            Paper.book().write("theme", "light");
        }
        Helper helper = new Helper(SplashActivity.this);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // finish() removes the splash, so back from the next screen does not return here.
                startActivity(new Intent(SplashActivity.this,
                        helper.getLoggedInUser() != null ? MainActivity.class : SignInActivity.class));
                finish();
            }
        }, 1500);
    }
}
