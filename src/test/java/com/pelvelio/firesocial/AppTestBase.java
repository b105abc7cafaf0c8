package com.pelvelio.firesocial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.pelvelio.firesocial.backend.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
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
        backend = new BackendServer(context.getString(R.string.API_KEY_SERVER),
                new File(System.getProperty("java.io.tmpdir"), "backend-uploads"));
        backend.start(Uri.parse(context.getString(R.string.BASE_URL)).getPort());
    }

    @Before
    public void freshStandIns() throws Exception {
        for (Class<?> c : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class, FirebaseStorage.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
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
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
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

    /** Starts the activity that the given one started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but was " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
