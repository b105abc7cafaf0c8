// Stand-in for firebase-storage (not served here): files kept in a local folder of this machine.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
