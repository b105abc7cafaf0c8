// Stand-in for firebase-ui-database (its firebase-database is not served here): runs on the database stand-in.
package com.firebase.ui.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

public class FirebaseRecyclerOptions<T> {
    final Query query;
    final SnapshotParser<T> parser;

    private FirebaseRecyclerOptions(Query query, SnapshotParser<T> parser) {
        this.query = query;
        this.parser = parser;
    }

    public static class Builder<T> {
        private Query query;
        private SnapshotParser<T> parser;

        public Builder<T> setQuery(Query query, SnapshotParser<T> parser) {
            this.query = query;
            this.parser = parser;
            return this;
        }

        public Builder<T> setQuery(Query query, final Class<T> modelClass) {
            return setQuery(query, new SnapshotParser<T>() {
                @Override
                public T parseSnapshot(DataSnapshot snapshot) {
                    return snapshot.getValue(modelClass);
                }
            });
        }

        public FirebaseRecyclerOptions<T> build() {
            if (query == null) {
                // The message names setSnapshotArray, which this stub's Builder does not have,
                // unlike FirebaseUI's Builder.
                throw new IllegalStateException("Snapshot array cannot be null. Call setQuery or setSnapshotArray.");
            }
            return new FirebaseRecyclerOptions<>(query, parser);
        }
    }
}
