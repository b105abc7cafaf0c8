// Stand-in for firebase-storage (not served here): files kept in a local folder of this machine.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder child = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                child.append(child.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(storage, child.toString());
    }

    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    /** Copies the file:// (or, with an initialized FirebaseApp, content://) URI's bytes to this object. */
    public UploadTask putFile(Uri uri) {
        try {
            InputStream in = "file".equals(uri.getScheme()) || uri.getScheme() == null
                    ? new FileInputStream(uri.getPath())
                    : FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri);
            return upload(in);
        } catch (IOException | RuntimeException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(
                    new FirebaseException("Could not read " + uri + ": " + e.getMessage(), e)));
        }
    }

    public UploadTask putBytes(byte[] bytes) {
        return upload(new ByteArrayInputStream(bytes));
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            // Fails with a plain FirebaseException, not Firebase's StorageException with an
            // object-not-found code.
            return Tasks.forException(notFound());
        }
        Uri.Builder url = new Uri.Builder().scheme("http");
        try {
            // The URL is plain http on loopback with no access token, unlike Firebase's https
            // download URL.
            url.encodedAuthority("127.0.0.1:" + storage.port());
        } catch (IOException e) {
            return Tasks.forException(new FirebaseException("Storage file server: " + e.getMessage(), e));
        }
        for (String segment : path.split("/")) {
            url.appendPath(segment);
        }
        return Tasks.forResult(url.build());
    }

    public Task<Void> delete() {
        return file().delete() ? Tasks.<Void>forResult(null) : Tasks.<Void>forException(notFound());
    }

    /**
     * Copies every byte on the calling thread before returning, so the returned task is already
     * finished; Firebase uploads in the background.
     */
    private UploadTask upload(InputStream in) {
        File file = file();
        long bytes = 0;
        try {
            file.getParentFile().mkdirs();
            try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = source.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    bytes += n;
                }
            }
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(
                    new FirebaseException("Upload to " + getPath() + " failed: " + e.getMessage(), e)));
        }
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(this, bytes)));
    }

    private File file() {
        return new File(storage.root, path);
    }

    private FirebaseException notFound() {
        return new FirebaseException("Object does not exist at location " + getPath() + ".");
    }

    @Override
    public String toString() {
        // Always names the same fixed bucket, unlike Firebase, which uses the app's configured
        // bucket.
        return "gs://stand-in.appspot.com/" + path;
    }
}
