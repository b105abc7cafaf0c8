package com.pelvelio.firesocial;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.PhoneAuthProvider;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;
import com.pelvelio.firesocial.amicCall.app.ApplicationComponent;
import com.pelvelio.firesocial.amicCall.app.ApplicationModule;
import com.pelvelio.firesocial.amicCall.app.DaggerApplicationComponent;

import io.paperdb.Paper;

/**
 * The application: gives static access to the application context, keeps the phone-verification
 * callbacks across activity instances and opens the Paper store for services and receivers that
 * run before any activity.
 */
public class BaseApplication extends Application {

    private static Context context;

    // Set by PhoneAuthActivity; the verification callbacks outlive a recreated activity.
    public static PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    // The calls' object graph (amicCall): WebRtcService and VideoFragment take their objects from it.
    private ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Paper.init(this);
        // FirebaseMessaging (token, topics) needs the default app, from res/values/google_services.xml
        FirebaseApp.initializeApp(this);
        // the emoji views and the emoji keyboard of the chat and comments need a provider
        EmojiManager.install(new GoogleEmojiProvider());
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public static Context getContext() {
        return context;
    }
}
