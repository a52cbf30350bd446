/*
 * Shows the Pinterest site in a JavaScript-enabled WebView and offers to download a video when a
 * quick tap is followed by the page loading an .mp4 resource. The touch listener sets wasClicked
 * on a short press, and onLoadResource reads and clears it on the next loaded resource, trims the
 * URL and opens a chooser dialog. Choosing download passes the URL to downloadVideoFile, which
 * drives PRDownloader and reports progress in one progress dialog built in init. The goto button
 * and resetView switch between the WebView and a placeholder view.
 */
package com.downloader.pinterdown.aidown.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Status;
import com.downloader.pinterdown.aidown.R;
import com.downloader.pinterdown.aidown.Utils;
import com.downloader.pinterdown.aidown.activities.HomeActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class WebViewFragment extends BaseFragment{

    private View mView;
    private WebView webView;

    /**
     * Time in milliseconds of the last ACTION_DOWN, compared against the matching ACTION_UP to
     * tell a tap from a press or scroll.
     */
    private long startClickTime =0;
    /**
     * Set by the touch listener and read and cleared by onLoadResource, so a tap arms a check of
     * just the next resource that loads.
     */
    private boolean wasClicked=false;
    private String clickedUrlForDownload ="";

    private View gotoView;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * PRDownloader id of the latest download, set back to 0 on cancel or error; together with
     * downloadUrl it decides between pause, resume and a new download.
     */
    private int downloadId;
    private String downloadUrl;
    /**
     * Progress dialog shared by every download; its callbacks update progressBar and progressText
     * through the fields kept from its layout.
     */
    private AlertDialog alertDialog;

    private AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_webview,container,false);

        // init must run first because initListeners attaches listeners to the webView it assigns.
        init();
        initListeners();

        return mView;
    }

    private void init() {
        webView = mView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.pinterest.com/");

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = getLayoutInflater().inflate(R.layout.dialog_progress,null);
        builder.setView(view);
        progressText = view.findViewById(R.id.textViewProgress);
        progressBar = view.findViewById(R.id.progressBar);


        // Only created here; downloadVideoFile shows it and the download callbacks dismiss it.
        alertDialog = builder.create();


        gotoView = mView.findViewById(R.id.view_goto);

        mView.findViewById(R.id.action_goto_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the placeholder and shows the WebView; resetView does the reverse.
                webView.setVisibility(View.VISIBLE);
                gotoView.setVisibility(View.GONE);


            }
        });

        mAdView=mView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void resetView() {
        // gotoView is assigned in init, so a call before onCreateView does nothing.
        if (gotoView != null) {
            webView.setVisibility(View.GONE);
            gotoView.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        webView.setWebViewClient(new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            System.out.println("your current url when webpage loading.." + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("your current url when webpage loading.. finish" + url);
            super.onPageFinished(view, url);


        }

        @Override
        public void onLoadResource(WebView view, String url) {

            // The flag is cleared before the URL check, so a tap is used up even when the next
            // resource is not a video.
            if(wasClicked) {
                wasClicked=false;

                // Example: "v.mp4?a=1&bytestart=0&byteend=99" becomes "v.mp4?a=1"; without
                // "&bytestart", split returns the whole URL.
                if(url.contains(".mp4")){
                    // Drop the byte-range part to get the whole video
                    clickedUrlForDownload=url.split("&bytestart")[0];
                    openDownloadDialog(clickedUrlForDownload);
                }


            }else{
                // The superclass is only called for loads that are not checked after a tap.
                super.onLoadResource(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("when you click on any interlink on webview that time you got url :-" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }




    });
        // A short press counts as a tap that may start a video download
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() ==MotionEvent.ACTION_DOWN)
                {
                    startClickTime =System.currentTimeMillis();
                }
                else if(event.getAction() ==MotionEvent.ACTION_UP)
                {
                    // Example: if the tap timeout were 100 ms, a down at 1000 and an up at 1080
                    // gives 80 < 100, so it counts as a tap.
                    if(System.currentTimeMillis()-startClickTime<ViewConfiguration.getTapTimeout())
                    {
                        wasClicked=true;
                    }
                    else
                    {
                        wasClicked=false;
                    }
                }
                // Returning false leaves the event to the WebView, so scrolling and clicking still
                // work.
                return false;
            }
        });
    }

    /**
     * The local alertDialog hides the field of the same name, so dismissing it here closes only
     * the chooser, never the progress dialog.
     */
    private void openDownloadDialog(String videoUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_download_chooser,null);
        builder.setView(dialogView);

        TextView textViewDownload = dialogView.findViewById(R.id.action_dialog_chooser_download);
        TextView textViewCancel = dialogView.findViewById(R.id.action_dialog_chooser_cancel);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        textViewDownload.setOnClickListener(v -> {
            downloadVideoFile(videoUrl);
            alertDialog.dismiss();
        });

        textViewCancel.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
    }

    /**
     * One entry point with three outcomes: a running download is paused, a paused one is resumed
     * when the same video is chosen again, and otherwise a new download starts. On cancel or error,
     * downloadId is reset to 0.
     */
    private void downloadVideoFile(String videoUrl) {
        // While a download is running, any call pauses it and returns without showing the dialog.
        if (Status.RUNNING == PRDownloader.getStatus(downloadId)) {
            PRDownloader.pause(downloadId);
            return;
        }




        // The progress dialog is reset to a blue indeterminate spinner with empty text before a
        // resume or a new start.
        alertDialog.show();
        progressBar.setIndeterminate(true);
        progressBar
                .getIndeterminateDrawable()
                .setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
        progressText.setText("");

        // A paused download resumes only when the same URL is chosen again; any other URL starts a
        // new download.
        if (Status.PAUSED == PRDownloader.getStatus(downloadId) && videoUrl.equals(downloadUrl)) {
            PRDownloader.resume(downloadId);
            return;
        }

        downloadUrl = videoUrl;
        // The file is named after the current time in milliseconds, so repeated downloads of one
        // URL don't share a name.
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
                    // Multiplying before dividing keeps the integer percent right, e.g. 250 of
                    // 1000 bytes gives 25000 / 1000 = 25.
                    long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                    progressBar.setProgress((int) progressPercent);
                    progressText.setText(Utils.getProgressDisplayLine(progress.currentBytes, progress.totalBytes));
                    // The bar switches from spinner to a determinate bar once the first progress
                    // arrives.
                    progressBar.setIndeterminate(false);
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Toast.makeText(mActivity, "Successfully Downloaded!!", Toast.LENGTH_SHORT).show();
                       // Dismissing the dialog and notifying HomeActivity wait 1000 ms, posted on
                       // a Handler bound to the calling thread's looper.
                       new Handler().postDelayed(() -> {
                           alertDialog.dismiss();
                           ((HomeActivity) mActivity).notifyDownloadsChanged();
                       },1000);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Toast.makeText(mActivity, getString(R.string.some_error_occurred) + " 1",
                                Toast.LENGTH_SHORT).show();
                        progressBar.setProgress(0);
                        // Resetting the id stops the next call from pausing or resuming this
                        // failed download.
                        downloadId = 0;
                        alertDialog.dismiss();
                    }
                });
    }


}
