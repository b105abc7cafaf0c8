// Stand-in for firebase-database (not served here): a location in the in-memory tree of this process.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, Collections.unmodifiableList(path));
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        return new DatabaseReference(repo, Repo.concat(path, Repo.parsePath(pathString)));
    }

    public DatabaseReference push() {
        return child(Repo.nextPushId());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(repo, path.subList(0, path.size() - 1));
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(repo, Collections.<String>emptyList());
    }

    public Task<Void> setValue(Object value) {
        // The Task is already complete, whereas Firebase completes it when the server acknowledges
        // the write.
        return repo.write(path, CustomClassMapper.serialize(value));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Keys are paths relative to this location; all values are written at once. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            // Overlapping keys such as a and a/b are written in map order here, whereas Firebase
            // rejects them.
            writes.put(Repo.concat(path, Repo.parsePath(entry.getKey())), CustomClassMapper.serialize(entry.getValue()));
        }
        return repo.write(writes);
    }

    /** The handler runs on the value in store and its result is written before any other write. */
    public void runTransaction(Transaction.Handler handler) {
        // The handler runs once, synchronously, on the stored value, whereas Firebase may run it
        // several times.
        repo.transaction(this, handler);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(this);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && ((DatabaseReference) other).repo == repo
                && ((DatabaseReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder("https://stand-in.firebaseio.com");
        for (String key : path) {
            url.append('/').append(key);
        }
        return url.toString();
    }
}
