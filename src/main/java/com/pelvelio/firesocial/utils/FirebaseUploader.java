/*
 * Sends local files to the one StorageReference it was built with and reports the outcome to one
 * UploadListener. uploadOthers starts putFile and chains listeners on its task: progress events
 * become percentages, and success triggers a second request for the reference's download url. A
 * failure at either step ends in onUploadFail with the exception's message. Task listeners added
 * without an executor run on the main thread, so the listener may update views.
 */
package com.pelvelio.firesocial.utils;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.pelvelio.firesocial.R;

import java.io.File;

/**
 * Uploads a file to a Storage reference and reports progress, then the download url, to its
 * listener.
 */
public class FirebaseUploader {

    public interface UploadListener {
        void onUploadSuccess(String downloadUrl);

        void onUploadFail(String message);

        void onUploadProgress(int progress);

        void onUploadCancelled();
    }

    private final UploadListener uploadListener;
    private final StorageReference storageReference;

    public FirebaseUploader(UploadListener uploadListener, StorageReference storageReference) {
        this.uploadListener = uploadListener;
        this.storageReference = storageReference;
    }

    /** Uploads a file as it is (no compression). */
    public void uploadOthers(Context context, File file) {
        // A missing file fails at once with the generic error text, without touching the network.
        if (file == null || !file.exists()) {
            uploadListener.onUploadFail(context.getString(R.string.error_detail));
            return;
        }
        storageReference.putFile(Uri.fromFile(file))
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The url is requested only after the upload has finished, so it points at
                        // the stored object.
                        storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                uploadListener.onUploadSuccess(uri.toString());
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                uploadListener.onUploadFail(e.getMessage());
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        uploadListener.onUploadFail(e.getMessage());
                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        long total = taskSnapshot.getTotalByteCount();
                        // Totals that are zero or unknown (negative) are skipped to avoid dividing
                        // by zero. The product is a long, so big files don't overflow; for
                        // example, 2,500 of 10,000 bytes gives 250,000 / 10,000 = 25.
                        if (total > 0) {
                            uploadListener.onUploadProgress((int) (100 * taskSnapshot.getBytesTransferred() / total));
                        }
                    }
                });
    }
}
