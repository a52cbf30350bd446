package com.downloader.pinterdown.aidown;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareUtils {

    /**
     * Opens the system share sheet for a video file of the download folder, handed on through
     * the app's FileProvider so that the receiving app may read it.
     */
    public static void initShareIntent(Activity activity, String path) {
        Uri uri = getFileUri(activity, path);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "Share video"));
    }

    /** A content URI of the app's FileProvider for a file of the download folder. */
    public static Uri getFileUri(Activity activity, String path) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
    }
}
