package com.downloader.pinterdown.aidown.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.downloader.pinterdown.aidown.R;
import com.downloader.pinterdown.aidown.fragments.DownloadedVideosFragment;
import com.downloader.pinterdown.aidown.fragments.URLDownloadFragment;
import com.downloader.pinterdown.aidown.fragments.WebViewFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Hosts the three screens, browser, link and downloads, one shown at a time. A link shared from
 * another app opens the link screen and is downloaded there.
 */
public class HomeActivity extends BaseActivity {

    private static final int SCREEN_BROWSER = 0;
    private static final int SCREEN_LINK = 1;

    /** The download folder, made at start before any screen reads it. */
    public static String dirPath;

    private WebViewFragment mWebViewFragment;
    private URLDownloadFragment mURLDownloadFragment;
    private DownloadedVideosFragment mDownloadedVideosFragment;
    private View[] mScreens;
    private View[] mTabs;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getExternalFilesDir creates the folder.
        dirPath = getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        FragmentManager fragmentManager = getSupportFragmentManager();
        mWebViewFragment = (WebViewFragment) fragmentManager.findFragmentById(R.id.fragment_home_browser);
        mURLDownloadFragment = (URLDownloadFragment) fragmentManager.findFragmentById(R.id.fragment_home_link);
        mDownloadedVideosFragment = (DownloadedVideosFragment) fragmentManager.findFragmentById(R.id.fragment_home_downloads);

        mScreens = new View[]{findViewById(R.id.fragment_home_browser), findViewById(R.id.fragment_home_link),
                findViewById(R.id.fragment_home_downloads)};
        mTabs = new View[]{findViewById(R.id.action_home_browser), findViewById(R.id.action_home_link),
                findViewById(R.id.action_home_downloads)};
        for (int i = 0; i < mTabs.length; i++) {
            int screen = i;
            mTabs[i].setOnClickListener(v -> showScreen(screen));
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        showScreen(isSharedLink() ? SCREEN_LINK : SCREEN_BROWSER);
    }

    /**
     * The screens' views exist from onStart on, so a shared link is handed over here, once.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null && isSharedLink()) {
            mURLDownloadFragment.receiveIntent(getIntent().getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    private boolean isSharedLink() {
        return Intent.ACTION_SEND.equals(getIntent().getAction()) && getIntent().getStringExtra(Intent.EXTRA_TEXT) != null;
    }

    private void showScreen(int screen) {
        for (int i = 0; i < mScreens.length; i++) {
            mScreens[i].setVisibility(i == screen ? View.VISIBLE : View.GONE);
            mTabs[i].setSelected(i == screen);
        }
        if (screen == SCREEN_BROWSER) {
            mWebViewFragment.resetView();
        }
    }

    /** Reloads the downloads list after a download completes. */
    public void notifyDownloadsChanged() {
        mDownloadedVideosFragment.notifyDataHasChanged();
    }

    /** Shows an interstitial ad, when one has loaded. */
    public void showAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
