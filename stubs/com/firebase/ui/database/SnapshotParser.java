// Stand-in for firebase-ui-database (its firebase-database is not served here): runs on the database stand-in.
package com.firebase.ui.database;

import com.google.firebase.database.DataSnapshot;

public interface SnapshotParser<T> {
    T parseSnapshot(DataSnapshot snapshot);
}
