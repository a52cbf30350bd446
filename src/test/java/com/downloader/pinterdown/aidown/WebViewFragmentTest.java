/*
 * Checks that the browser screen offers a download, through a chooser dialog, for a video resource
 * loaded after a tap. The download must land whole, must pause and resume when the same video is
 * chosen again, and must not start on cancel. Resources go straight to the WebViewClient's
 * onLoadResource and taps straight to the web view's touch listener, so no page is really loaded.
 */
package com.downloader.pinterdown.aidown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

public class WebViewFragmentTest extends AppTest {

    private WebView webView;

    private void openBrowser() {
        start(null);
        webView = activity.findViewById(R.id.webview);
        click(R.id.action_goto_facebook);
    }

    private void tap() {
        View.OnTouchListener listener = shadowOf(webView).getOnTouchListener();
        // Sends a down and then an up event, as a finger tap would.
        listener.onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        listener.onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private void load(String url) {
        shadowOf(webView).getWebViewClient().onLoadResource(webView, url);
        idle();
    }

    /** Taps, loads the video and chooses the chooser's button. */
    private void choose(String path, int button) {
        tap();
        // Appends byte-range parameters to the query; the first test checks that the server saw
        // the path without them, so the whole file is asked for.
        load(url(path) + "&bytestart=100&byteend=200");
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    private void assertDownloaded(byte[] video) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_video_list_downloaded);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Compares the bytes on disk, so a truncated or doubled transfer fails.
        assertArrayEquals(video, Files.readAllBytes(downloads()[0].toPath()));
    }

    @Test
    public void tappedVideoIsDownloadedWhole() throws Exception {
        byte[] video = randomBytes(60000);
        files.put("/clip.mp4?id=7", video);
        openBrowser();
        assertTrue(webView.isShown());
        assertFalse(shows(R.id.view_goto));

        choose("/clip.mp4?id=7", R.id.action_dialog_chooser_download);
        assertDownloaded(video);
        assertEquals("/clip.mp4?id=7", server.takeRequest().getPath());

        click(R.id.action_home_link);
        click(R.id.action_home_browser);
        assertTrue(shows(R.id.view_goto));
        // Leaving the browser and coming back hides the web view and shows the landing view again.
        assertFalse(webView.isShown());
    }

    @Test
    public void cancelOtherResourcesAndUntappedLoadsDownloadNothing() {
        openBrowser();
        choose("/clip.mp4?id=7", R.id.action_dialog_chooser_cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.reset();
        tap();
        // After one tap, a picture loads and then a video; neither opens the chooser and nothing
        // is requested.
        load(url("/picture.jpg"));
        load(url("/clip.mp4"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, server.getRequestCount());
        assertEquals(0, downloads().length);
    }

    @Test
    public void downloadPausesAndResumesWhereItStopped() throws Exception {
        byte[] video = randomBytes(40000);
        files.put("/slow.mp4?id=1", video);
        openBrowser();
        choose("/slow.mp4?id=1", R.id.action_dialog_chooser_download);
        // Waits until some bytes are on disk, so the next choice lands mid-transfer of the
        // throttled body.
        waitFor(() -> downloads().length == 1 && downloads()[0].length() > 0);

        // Choosing the same video while it runs pauses it, and choosing it again resumes it.
        choose("/slow.mp4?id=1", R.id.action_dialog_chooser_download);
        choose("/slow.mp4?id=1", R.id.action_dialog_chooser_download);
        assertDownloaded(video);
        // The first request asks for the whole file; the resumed one asks for the rest, from a
        // nonzero offset.
        assertEquals(null, server.takeRequest().getHeader("Range"));
        String range = server.takeRequest().getHeader("Range");
        assertTrue(range, range.matches("bytes=[1-9]\\d*-"));
    }
}
