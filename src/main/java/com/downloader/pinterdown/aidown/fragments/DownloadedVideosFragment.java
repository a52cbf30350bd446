/*
 * Shows the files in HomeActivity.dirPath as a list of videos once write-storage permission is
 * granted, and lets the user open, share or delete each one. The adapter and its click listener
 * are created only in the grant callback, which then fills the list through loadVideoFiles. Both
 * loadVideoFiles and delete rely on mAdapter having been set there. One ArrayList is shared with
 * the adapter and is only changed in place, never replaced, so a refresh rebuilds its contents.
 * notifyDataHasChanged lets the host start a rescan after a new download.
 */
package com.downloader.pinterdown.aidown.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.pinterdown.aidown.R;
import com.downloader.pinterdown.aidown.ShareUtils;
import com.downloader.pinterdown.aidown.activities.HomeActivity;
import com.downloader.pinterdown.aidown.adapters.VideoFolderAdapter;
import com.downloader.pinterdown.aidown.models.VideoFile;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadedVideosFragment extends BaseFragment {

    private View mView;
    private AdView mAdView;
    private RecyclerView recyclerView;
    private VideoFolderAdapter mAdapter;
    /**
     * Same instance as the adapter's list; keep changing it rather than reassigning it, or the
     * adapter would go on showing the old list.
     */
    private ArrayList<VideoFile> mVideoFiles;
    private View empty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_downloads, container, false);
        init();
        initListeners();
        return mView;
    }

    private void init() {
        mVideoFiles = new ArrayList<>();
        recyclerView = mView.findViewById(R.id.recycler_video_list_downloaded);
        empty = mView.findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The list stays empty until the permission check succeeds, because only the grant path
        // sets an adapter and loads files.
        checkPermission();

        mAdView = mView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    private void checkPermission() {
        Dexter.withActivity(mActivity)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Log.e("Else", "Else");
                        // The application context goes to Glide, so thumbnail loads follow the
                        // application's lifecycle rather than this fragment's.
                        mAdapter = new VideoFolderAdapter(mActivity.getApplicationContext(),mVideoFiles);
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClick(new VideoFolderAdapter.OnItemClick() {
                            @Override
                            public void onClick(String path) {
                                ((HomeActivity)mActivity).showAd();
                                // The Uri comes from ShareUtils.getFileUri. The read-grant flag
                                // lets the receiving player open it, and every file is offered as
                                // video/mp4 whatever its extension.
                                Uri uri = ShareUtils.getFileUri(mActivity, path);
                                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                i.setDataAndType(uri, "video/mp4");
                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(i);

                            }

                            @Override
                            public void onRemove(int position) {
                                delete(position);
                            }

                            @Override
                            public void onShare(String path) {
                                ((HomeActivity)mActivity).showAd();

                                ShareUtils.initShareIntent(mActivity, path);
                            }
                        });

                        loadVideoFiles(false);

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continuing the request lets the system permission dialog appear without
                        // an explanation screen first.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

 /**
  * Rebuilds the list from a fresh scan of the directory. Entries are collected into a local list
  * and then moved into mVideoFiles in one step, so the adapter never sees a half-built list. A
  * missing or unreadable directory gives a null array, which yields an empty list and shows the
  * empty view. Files keep the order listFiles returns, which is not sorted.
  */
 public void loadVideoFiles(boolean isNotif){
     ArrayList<VideoFile> videos = new ArrayList<>();
     String path =   HomeActivity.dirPath ;
     File directory = new File(path);
     File[] files = directory.listFiles();
     if (files != null)
         for (int i = 0; i < files.length; i++) {
             VideoFile video = new VideoFile();
             video.setSelected(false);
             video.setPath(files[i].getAbsolutePath());
             // The thumbnail path is the video file itself; the adapter passes it to Glide.
             video.setPathThumb(files[i].getAbsolutePath());
             video.setName(files[i].getName());
             // Sizes are in decimal megabytes: 2,500,000 bytes gives 2.5 and shows as "size:
             // 2.50MB". String.format uses the default locale, so the decimal separator may be a
             // comma.
             video.setSize("size: " + String.format("%.2f", (double) files[i].length() / (1000*1000))+ "MB");

             MediaMetadataRetriever retriever = new MediaMetadataRetriever();
             String durationStr;
             // One catch covers both failures because the NumberFormatException from parseLong is
             // a subclass of IllegalArgumentException. In either case the entry shows a fixed
             // one-second duration.
             try {
                 retriever.setDataSource(files[i].getAbsolutePath());
                 // The duration metadata is in milliseconds and the division is on longs, so
                 // 65,900 ms becomes 65 before Math.round and shows as "duration: 65 sec".
                 durationStr = "duration: " +  Math.round(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))/1000)+ " sec";
             } catch (IllegalArgumentException ex) {
                 // setDataSource throws for a file that is no video, parseLong for one with no duration
                 durationStr = "duration: 1 sec";
             }
             // release is declared to throw IOException, so it needs its own try. Each file gets a
             // new retriever, which is released before the next file.
             try {
                 retriever.release();
             } catch (IOException e) {
                 e.printStackTrace();
             }

             video.setDuration(durationStr);
             videos.add(video);

             if(isNotif) {
                 for (VideoFile videoFile : mVideoFiles){
                     if(video.getName().equals(videoFile.getName())) {

                     }
                 }
             }

         }
         mVideoFiles.clear();
         mVideoFiles.addAll(videos);
         // mAdapter is assigned only in the permission-grant callback, so this call depends on
         // that callback having run.
         mAdapter.notifyDataSetChanged();
         if(mVideoFiles.size() == 0){
             empty.setVisibility(View.VISIBLE);
         }else{
             empty.setVisibility(View.GONE);
         }
}

    private void initListeners() {
    }
    /**
     * Asks for confirmation before deleting. The position indexes mVideoFiles as it stood when the
     * row was last bound.
     */
    private void delete(int position) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity, R.style.AlertDialogStyle);
        builder1.setMessage("Are you sure you want to delete this file?");
        builder1.setCancelable(true);

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                     try {
                            // The file is deleted from disk first and then removed from the list.
                            // An IOException from getCanonicalFile skips both steps and leaves the
                            // list unchanged.
                            File file = new File(mVideoFiles.get(position).getPath());
                            file.getCanonicalFile().delete();
                            mVideoFiles.remove(position);
                            mAdapter.notifyDataSetChanged();

                            if(mVideoFiles.size() == 0){
                                empty.setVisibility(View.VISIBLE);
                            }else{
                                empty.setVisibility(View.GONE);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.setCancelable(true);
        alert11.show();
        // getButton returns the buttons only after the dialog has been shown, so the colours are
        // applied after show().
        Button nbutton = alert11.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button pbutton = alert11.getButton(AlertDialog.BUTTON_POSITIVE);

        nbutton.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        pbutton.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));

    }

    /**
     * Rescans only after onCreateView has created mVideoFiles; before that the call does nothing.
     */
    public void notifyDataHasChanged() {
        if(mVideoFiles != null){
            loadVideoFiles(true);
        }

    }
}
