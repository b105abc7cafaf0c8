// Stand-in for firebase-database (not served here): writes kept until FirebaseDatabase.goOffline().
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/**
 * Writes wait in this process until goOffline() runs them rather than on a server, and each
 * returned Task is already complete.
 */
public class OnDisconnect {
    private final DatabaseReference ref;

    OnDisconnect(DatabaseReference ref) {
        this.ref = ref;
    }

    public Task<Void> setValue(final Object value) {
        CustomClassMapper.serialize(value);
        return record(new Runnable() {
            @Override
            public void run() {
                ref.setValue(value);
            }
        });
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<Void> updateChildren(final Map<String, Object> update) {
        return record(new Runnable() {
            @Override
            public void run() {
                ref.updateChildren(update);
            }
        });
    }

    public Task<Void> cancel() {
        ref.repo.cancelDisconnectWrites(ref.path);
        return Tasks.forResult(null);
    }

    private Task<Void> record(Runnable write) {
        ref.repo.addDisconnectWrite(ref.path, write);
        return Tasks.forResult(null);
    }
}
