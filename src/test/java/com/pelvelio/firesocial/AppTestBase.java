package com.pelvelio.firesocial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.pelvelio.firesocial.activities.MainActivity;
import com.pelvelio.firesocial.activities.PhoneAuthActivity;
import com.pelvelio.firesocial.activities.SignInActivity;
import com.pelvelio.firesocial.activities.SplashActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.pelvelio.firesocial.backend.BackendServer;
import com.pelvelio.firesocial.services.FirebaseMainService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;

/** Shared set-up of the app's tests: fresh stand-ins and Paper books, the back end running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static BackendServer backend;

    /** Starts the back-end stand-in once, on the port that R.string.BASE_URL names. */
    static synchronized void startBackend() throws Exception {
        if (backend != null) return;
        Context context = RuntimeEnvironment.getApplication();
        BackendServer server = new BackendServer(context.getString(R.string.API_KEY_SERVER),
                new File(System.getProperty("java.io.tmpdir"), "backend-uploads"));
        server.start(Uri.parse(context.getString(R.string.BASE_URL)).getPort());
        backend = server;
    }

    /** Frees the back end's port; startBackend starts it again. */
    static synchronized void stopBackend() {
        backend.stop();
        backend = null;
    }

    @Before
    public void freshStandIns() throws Exception {
        for (Class<?> c : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class, FirebaseStorage.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // activities of earlier tests are never destroyed: their local receivers and MainActivity's
        // static badges must not hear or count this one
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        for (String badge : new String[]{"badge_M", "badge_N", "badge_F"}) {
            Field field = MainActivity.class.getDeclaredField(badge);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field books = Paper.class.getDeclaredField("mBookMap");
        books.setAccessible(true);
        ((Map<?, ?>) books.get(null)).clear();
        startBackend();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on other threads too. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Reads a value of the database stand-in. */
    static Object read(String path) {
        AtomicReference<Object> value = new AtomicReference<>();
        boolean[] done = {false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { value.set(snapshot.getValue()); done[0] = true; }
            @Override public void onCancelled(DatabaseError error) { done[0] = true; }
        });
        idle();
        if (!done[0]) throw new AssertionError("no answer for " + path);
        return value.get();
    }

    static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /** From the launcher to SignInActivity, for a user not signed in. */
    static SignInActivity launchToSignIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        return follow(splash, SignInActivity.class);
    }

    /** Enters the number on SignInActivity and sends it (the first country code, +212). */
    static void submitPhone(SignInActivity signIn, String digits) {
        ((EditText) signIn.findViewById(R.id.phoneNumber)).setText(digits);
        signIn.findViewById(R.id.submit).performClick();
        idle();
    }

    /** Types the code that the auth stand-in sent to the number and submits it. */
    static void enterCode(PhoneAuthActivity auth, String code) {
        ((EditText) auth.findViewById(R.id.otp)).setText(code);
        auth.findViewById(R.id.submit).performClick();
        idle();
    }

    /** Fills SignIn3Fragment: names, city, level, gender, a birthday from the picker, password. */
    static void fillProfile(View form, String name, String userName, String password) {
        ((EditText) form.findViewById(R.id.edit_text_fullName)).setText(name);
        ((EditText) form.findViewById(R.id.edit_text_userName)).setText(userName);
        ((EditText) form.findViewById(R.id.edit_text_city)).setText("Rabat");
        ((EditText) form.findViewById(R.id.edit_text_level)).setText("Level 2");
        ((EditText) form.findViewById(R.id.editTextPassword)).setText(password);
        ((RadioButton) form.findViewById(R.id.female)).setChecked(true);
        form.findViewById(R.id.button_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2000, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Signs a new user up through the app's screens (J2) and returns the MainActivity it opens. */
    static MainActivity signUp(String digits, String name, String userName, String password) {
        SignInActivity signIn = launchToSignIn();
        submitPhone(signIn, digits);
        PhoneAuthActivity auth = follow(signIn, PhoneAuthActivity.class);
        idle();
        enterCode(auth, PhoneAuthProvider.lastCodeSentTo("+212" + digits));
        View form = auth.getSupportFragmentManager().findFragmentByTag("signIn3FragmentTag").getView();
        fillProfile(form, name, userName, password);
        form.findViewById(R.id.submit).performClick();
        idle();
        MainActivity main = follow(auth, MainActivity.class);
        idle();
        return main;
    }

    /** Runs the FirebaseMainService that BaseActivity asked the system to start. */
    static ServiceController<FirebaseMainService> startSync() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next == null) throw new AssertionError("FirebaseMainService not started");
        } while (!next.getComponent().getClassName().equals(FirebaseMainService.class.getName()));
        ServiceController<FirebaseMainService> sync =
                Robolectric.buildService(FirebaseMainService.class, next).create().startCommand(0, 1);
        idle();
        return sync;
    }

    static String myUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Starts the activity that the given one started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but was " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
