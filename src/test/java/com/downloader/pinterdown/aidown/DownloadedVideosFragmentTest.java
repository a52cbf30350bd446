/*
 * Checks the downloads screen against two files written into the download folder before the
 * activity starts. One is reported as a 65.4-second video, and reading the other's metadata fails.
 * Rows are found by their name label. The tests then check the play and share intents and the
 * confirm-before-delete dialog. They also check the switch to the empty view once the folder is
 * empty.
 */
package com.downloader.pinterdown.aidown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class DownloadedVideosFragmentTest extends AppTest {

    private File clip;
    private File other;
    private RecyclerView list;

    private void showDownloads() throws Exception {
        // Asks the application for the folder HomeActivity uses, since dirPath is only set once
        // the activity starts.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        clip = new File(dir, "clip.mp4");
        other = new File(dir, "other.mp4");
        // 1,500,000 bytes show as 1.50MB and 20,000 as 0.02MB, the decimal megabytes checked in
        // the first test.
        Files.write(clip.toPath(), randomBytes(1500000));
        Files.write(other.toPath(), randomBytes(20000));
        // 65400 ms shows as "65 sec".
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65400");
        // as on a device, a file that is no video makes setDataSource throw
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(other.getAbsolutePath()), new IllegalArgumentException());
        start(null);
        click(R.id.action_home_downloads);
        list = activity.findViewById(R.id.recycler_video_list_downloaded);
    }

    private RecyclerView.ViewHolder row(File file) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Looks only at laid-out children, so a row scrolled out of view would not be found.
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            TextView name = holder.itemView.findViewById(R.id.label_item_video_name);
            if (name.getText().toString().equals(file.getName())) {
                return holder;
            }
        }
        throw new AssertionError("no row for " + file.getName());
    }

    private String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private void delete(File file, int button) {
        row(file).itemView.findViewById(R.id.action_item_video_remove).performClick();
        // Expects the remove button to open an AlertDialog; the cast fails if the latest dialog is
        // of another type.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this file?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // button is a DialogInterface constant such as BUTTON_POSITIVE, which getButton maps to
        // the dialog's matching button.
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void listsEachFileWithItsSizeAndDuration() throws Exception {
        showDownloads();
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(shows(R.id.empty_view));
        Set<String> rows = new HashSet<>();
        for (File file : new File[]{clip, other}) {
            // Collected into a set, since the order of rows in the list is not checked.
            rows.add(text(row(file), R.id.label_item_video_size) + ", " + text(row(file), R.id.label_item_video_duration));
        }
        // The file whose metadata read throws is still listed, with a duration of 1 sec.
        assertEquals(Set.of("size: 1.50MB, duration: 65 sec", "size: 0.02MB, duration: 1 sec"), rows);
    }

    @Test
    public void rowsPlayShareAndDeleteTheirFile() throws Exception {
        showDownloads();
        row(clip).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals("content", play.getData().getScheme());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the content URI and comparing its length with the file's shows that the
        // FileProvider URI resolves to this very file.
        assertEquals(clip.length(), activity.getContentResolver().openAssetFileDescriptor(play.getData(), "r").getLength());

        row(clip).itemView.findViewById(R.id.action_item_video_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(clip.length(), activity.getContentResolver().openAssetFileDescriptor(stream, "r").getLength());

        // The negative button keeps both the file and its row.
        delete(clip, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(clip.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        delete(clip, DialogInterface.BUTTON_POSITIVE);
        assertFalse(clip.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // One row is left, so the empty view stays hidden.
        assertFalse(shows(R.id.empty_view));

        delete(other, DialogInterface.BUTTON_POSITIVE);
        // downloads() lists the folder itself, so this checks that the file is gone from disk, not
        // just from the list.
        assertEquals(0, downloads().length);
        assertTrue(shows(R.id.empty_view));
    }
}
