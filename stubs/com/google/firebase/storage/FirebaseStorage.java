// Stand-in for firebase-storage (not served here): files kept in a local folder of this machine.
package com.google.firebase.storage;

import java.io.File;

/** Objects are files under ${java.io.tmpdir}/storage-stand-in/<path>; their download URL is the file:// URI. */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    final File root = new File(System.getProperty("java.io.tmpdir"), "storage-stand-in");

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }
}
