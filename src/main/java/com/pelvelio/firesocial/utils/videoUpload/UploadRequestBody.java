/*
 * OkHttp pulls the body through writeTo, which copies the file 2048 bytes at a time. Each change
 * in the whole percentage is posted to the main looper, so the callback runs there, in order, once
 * per distinct value. contentLength reads the file size again on each call.
 */
package com.pelvelio.firesocial.utils.videoUpload;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okio.BufferedSink;

/**
 * A file request body that tells its UploadCallback, on the main thread, which percentage of the
 * file has been written.
 */
public class UploadRequestBody extends RequestBody {

    public interface UploadCallback {
        void onProgressUpdate(int percentage);
    }

    private static final int BUFFER_SIZE = 2048;

    private final File file;
    private final MediaType contentType;
    private final UploadCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UploadRequestBody(File file, String contentType, UploadCallback callback) {
        this.file = file;
        this.contentType = MediaType.parse(contentType);
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long length = file.length();
        byte[] buffer = new byte[BUFFER_SIZE];
        long uploaded = 0;
        // Starts at -1 so the first chunk always posts a value.
        int lastPercentage = -1;
        FileInputStream in = new FileInputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // 100 * uploaded is computed as a long, so large files don't overflow. For
                // example, 2048 of 10000 bytes gives 20.
                final int percentage = length > 0 ? (int) (100 * uploaded / length) : 100;
                // Skipping repeats keeps the main thread from getting one post per 2 KB buffer.
                if (percentage != lastPercentage) {
                    lastPercentage = percentage;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgressUpdate(percentage);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
    }
}
