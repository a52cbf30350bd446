/*
 * Takes a page link that is typed, pasted or passed in, and asks RequestManager for that page's
 * response text. It then pulls the first mp4 link out of the response and downloads it with
 * PRDownloader into HomeActivity.dirPath. A progress dialog built once in init is reused for every
 * download and updated from the downloader's callbacks. The download button is disabled while a
 * download is active and enabled again when it completes or fails. On completion the host activity
 * is told that the downloads have changed.
 */
package com.downloader.pinterdown.aidown.fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Status;
import com.downloader.pinterdown.aidown.R;
import com.downloader.pinterdown.aidown.RequestManager;
import com.downloader.pinterdown.aidown.Response;
import com.downloader.pinterdown.aidown.Utils;
import com.downloader.pinterdown.aidown.activities.HomeActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class URLDownloadFragment extends BaseFragment {

    private View mView;
    private EditText mInput;
    private TextView mActionPaste, mActionDownload;
    private String[] listString = {"Alex", "Sam", "Robin"};
    private int downloadId;
    /**
     * Link of the last started download; downloadVideo compares it to decide whether to resume a
     * paused download.
     */
    private String downloadUrl;
    private ProgressBar progressBar;
    private TextView progressText;
    private AlertDialog alertDialog;
    private AdView mAdView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_url, container, false);

        init();
        initListeners();

        return mView;
    }

    /**
     * The progress dialog is created here once. progressBar and progressText point into its view,
     * so every later download reuses the same widgets.
     */
    private void init() {
        mInput = mView.findViewById(R.id.input_fragment_url);
        mActionPaste = mView.findViewById(R.id.acition_fragment_url_paste);
        mActionDownload = mView.findViewById(R.id.acition_fragment_url_download);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_progress, null);

        dialogBuilder.setView(dialogView);

        progressText = dialogView.findViewById(R.id.textViewProgress);
        progressBar = dialogView.findViewById(R.id.progressBar);

        alertDialog = dialogBuilder.create();

        mAdView = mView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Goes through the same click handler as a manual tap, so the link gets the same check and
     * request. It needs onCreateView to have run so that mInput exists.
     */
    public void receiveIntent(String url) {
        mInput.setText(url);
        mActionDownload.performClick();
    }

    private void initListeners() {
        mActionPaste.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence pasteData = clipboard.getText();
            mInput.setText(pasteData);
        });


        mActionDownload.setOnClickListener(view -> {
            String videoUrl = mInput.getText().toString();
            if (videoUrl.length() < 15 || !videoUrl.contains("https")) {
                Toast.makeText(mActivity, "Please enter correct URL", Toast.LENGTH_SHORT).show();
                return;
            }

            mActivity.showProgressDialog();
            RequestManager.getInstance().getUrl(videoUrl, new Response() {
                @Override
                public void onError(String resp) {
                    mActivity.hideProgressDialog();
                    Toast.makeText(mActivity, "Sorry, something went wrong.We are working on it and we'll get it fixed as soon as we ca", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(String resp) {
                    mActivity.hideProgressDialog();
                    if (!resp.contains("mp4")) {
                        Toast.makeText(mActivity, "No video found at this link", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // take the "https://...mp4" link that ends at the first "mp4" of the response
                        String videoUrlMp4 = "https://" + resp.split("mp4")[0].split("https://")[resp.split("mp4")[0].split("https://").length - 1] + "mp4";
                        downloadVideo(videoUrlMp4);

                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        });
    }

    /**
     * One entry point serves three cases. A running download is paused, a paused one is resumed
     * when the same link comes again, and otherwise a new one starts. The field downloadId holds
     * the current id and is reset to 0 on cancel or error.
     */
    public void downloadVideo(String videoUrl) {
        // Checked before the dialog is shown, so a call during a running download only pauses it.
        if (Status.RUNNING == PRDownloader.getStatus(downloadId)) {
            PRDownloader.pause(downloadId);
            return;
        }

        alertDialog.show();

        mActionDownload.setEnabled(false);
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.BLUE, android.graphics.PorterDuff.Mode.SRC_IN);
        progressText.setText("");


        // A paused download is resumed only for the same link. Any other link falls through and
        // starts a new download, which replaces both downloadId and downloadUrl.
        if (Status.PAUSED == PRDownloader.getStatus(downloadId) && videoUrl.equals(downloadUrl)) {
            PRDownloader.resume(downloadId);
            return;
        }

        downloadUrl = videoUrl;
        // The file name is the current time in milliseconds plus .mp4, so each download gets its
        // own file in the folder the downloads list scans.
        downloadId = PRDownloader.download(videoUrl, HomeActivity.dirPath, System.currentTimeMillis() + ".mp4")
                .build()
                .setOnStartOrResumeListener(() -> {

                })
                .setOnPauseListener(() -> {

                })
                .setOnCancelListener(() -> {
                    downloadId = 0;
                    alertDialog.dismiss();
                })
                .setOnProgressListener(progress -> {
                    // Multiplying before dividing keeps whole-percent precision in long
                    // arithmetic: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 =
                    // 25.
                    long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                    progressBar.setProgress((int) progressPercent);
                    progressText.setText(Utils.getProgressDisplayLine(progress.currentBytes, progress.totalBytes));
                    // The bar stays indeterminate until the first progress report arrives.
                    progressBar.setIndeterminate(false);
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        mActionDownload.setEnabled(true);

                        Toast.makeText(mActivity, "Successfully Downloaded!!", Toast.LENGTH_SHORT).show();

                        // Clearing the input, closing the dialog, refreshing the downloads list
                        // and showing the ad wait 1000 ms, so the finished dialog stays on screen
                        // for that time.
                        new Handler().postDelayed(() -> {
                            mInput.setText("");
                            alertDialog.dismiss();
                            ((HomeActivity)mActivity).notifyDownloadsChanged();
                            ((HomeActivity)mActivity).showAd();

                        }, 1000);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Toast.makeText(mActivity, getString(R.string.some_error_occurred) + " 1", Toast.LENGTH_SHORT).show();
                        progressBar.setProgress(0);
                        // Resetting the id means the next request starts a new download instead of
                        // trying to resume the failed one.
                        downloadId = 0;
                        mActionDownload.setEnabled(true);
                        alertDialog.dismiss();
                    }
                });
    }
}
