/*
 * Drives the link screen against the local server. A served page names two videos, and a pasted or
 * shared link to it must end with only the first video saved and listed. A third test walks the
 * failure paths, each checked by its toast: links rejected before any request, a page that answers
 * 404, and a page whose video is missing.
 */
package com.downloader.pinterdown.aidown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

public class URLDownloadFragmentTest extends AppTest {

    /**
     * Kept in a field, so assertDownloadedFirst compares the saved file with these exact bytes.
     */
    private final byte[] first = randomBytes(50000);

    private void servePage() {
        files.put("/first.mp4", first);
        files.put("/second.mp4", randomBytes(2000));
        // Two video tags; the download must take the first src only.
        files.put("/page", ("<video src=\"" + url("/first.mp4") + "\"></video><video src=\"" + url("/second.mp4") + "\">").getBytes());
    }

    private void assertDownloadedFirst() throws Exception {
        EditText input = activity.findViewById(R.id.input_fragment_url);
        // Relies on the field being cleared only after the download completes, since the file's
        // contents are checked right after.
        waitFor(() -> input.length() == 0);
        assertEquals(1, downloads().length);
        assertArrayEquals(first, Files.readAllBytes(downloads()[0].toPath()));
        RecyclerView list = activity.findViewById(R.id.recycler_video_list_downloaded);
        // The downloads list has picked up the new file too.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void pastedLinkDownloadsTheVideoThatThePageNames() throws Exception {
        servePage();
        start(null);
        click(R.id.action_home_link);
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", url("/page")));
        click(R.id.acition_fragment_url_paste);
        EditText input = activity.findViewById(R.id.input_fragment_url);
        assertEquals(url("/page"), input.getText().toString());

        click(R.id.acition_fragment_url_download);
        assertDownloadedFirst();
    }

    @Test
    public void sharedLinkIsDownloadedToo() throws Exception {
        servePage();
        // Starts as another app's share would, so HomeActivity opens the link screen and hands the
        // text over.
        start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url("/page")));
        assertTrue(shows(R.id.input_fragment_url));
        assertDownloadedFirst();
    }

    @Test
    public void badLinksAndFailuresShowTheirToasts() throws Exception {
        start(null);
        EditText input = activity.findViewById(R.id.input_fragment_url);
        // Both links fail the check before any request, so the server must see none.
        for (String link : new String[]{"https://a.b/c", "http://localhost/page.html"}) {
            input.setText(link);
            click(R.id.acition_fragment_url_download);
            assertEquals("Please enter correct URL", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, server.getRequestCount());

        input.setText(url("/missing"));
        click(R.id.acition_fragment_url_download);
        // The server answers 404 for this path, so fetching the page fails.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Sorry, something went wrong"));

        // The page now holds only a URL to a path that is not served, so the page loads but the
        // video request fails.
        files.put("/page", url("/gone.mp4").getBytes());
        input.setText(url("/page"));
        click(R.id.acition_fragment_url_download);
        waitFor(() -> ShadowToast.getTextOfLatestToast().equals("Some error occurred 1"));
        // The download button is usable again after the failure.
        assertTrue(activity.findViewById(R.id.acition_fragment_url_download).isEnabled());
    }
}
