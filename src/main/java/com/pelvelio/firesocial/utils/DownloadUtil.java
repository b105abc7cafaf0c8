/*
 * Saves an attachment from a DownloadFileEvent to external storage. After checking for an http(s)
 * url it builds the target path, stops if the file is already present, creates the folder and
 * hands the url to the system DownloadManager, which writes the file and posts a notification when
 * finished.
 */
package com.pelvelio.firesocial.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.models.Attachment;
import com.pelvelio.firesocial.models.AttachmentTypes;
import com.pelvelio.firesocial.models.DownloadFileEvent;

import java.io.File;

/**
 * Downloads a received attachment to /sdcard/<app_name>/<type name>/<file name> with the system
 * DownloadManager, unless that file is already there.
 */
public class DownloadUtil {

    public void checkAndLoad(Context context, DownloadFileEvent downloadFileEvent) {
        Attachment attachment = downloadFileEvent.getAttachment();
        // startsWith("http") lets both http and https through; other urls return silently.
        if (attachment == null || attachment.getUrl() == null || !attachment.getUrl().startsWith("http")) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name)
                + "/" + AttachmentTypes.getTypeName(downloadFileEvent.getAttachmentType()));
        File file = new File(dir, attachment.getName());
        // Only the name is compared, so any existing file with that name blocks the download.
        if (file.exists()) {
            return;
        }
        // The exists() check comes first, so an existing folder is not treated as a failed
        // mkdirs().
        if (!dir.exists() && !dir.mkdirs()) {
            Toast.makeText(context, R.string.error_detail, Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(attachment.getUrl()));
        request.setTitle(attachment.getName());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            downloadManager.enqueue(request);
        }
    }
}
