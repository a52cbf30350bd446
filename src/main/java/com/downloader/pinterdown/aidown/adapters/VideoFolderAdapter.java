/*
 * Binds a list of VideoFile entries to rows inflated from item_video, each showing a Glide-loaded
 * thumbnail with name, size and duration labels. The adapter keeps the caller's list itself, so
 * the owner changes that list and then notifies the adapter. Taps on a row, its remove button and
 * its share button all go to one OnItemClick listener. That listener gets the file path for open
 * and share, and the row position for remove. setShowPhoto switches later binds to a
 * thumbnail-only row.
 */
package com.downloader.pinterdown.aidown.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.pinterdown.aidown.R;
import com.downloader.pinterdown.aidown.models.VideoFile;

import java.util.ArrayList;

public class VideoFolderAdapter extends RecyclerView.Adapter<VideoFolderAdapter.ViewHolder> {

    /**
     * True by default. Once setShowPhoto clears it, only rows bound afterwards change, so rows
     * already on screen keep their labels until they are bound again.
     */
    private boolean showVideo = true;
    private OnItemClick mOnItemClick;
    /**
     * Held by reference: getItemCount and each bind read it live, so any addition or removal by
     * its owner must be followed by a notify call.
     */
    ArrayList<VideoFile> mVideoFiles;

    Context context;
    public VideoFolderAdapter(Context context,ArrayList<VideoFile> mVideoFiles) {
        this.mVideoFiles =  mVideoFiles;
        this.context =  context;
    }

    public void setShowPhoto() {
        showVideo = false;
    }

    /**
     * May be left unset; each click handler checks for null and then does nothing.
     */
    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The thumbnail comes from getPathThumb. dontTransform drops Glide's transformations, so
        // Glide does not crop or fit the image and the ImageView's own settings decide how it
        // looks.
        Glide.with(context)
                .load(mVideoFiles.get(position).getPathThumb())
                .skipMemoryCache(false)
                .dontTransform()
                .into(holder.img);


        // Visibility is set in both branches because holders are recycled, and a row shown in one
        // mode must be reset when it is bound again.
        if(showVideo){
            holder.name.setText(mVideoFiles.get(position).getName());
            holder.size.setText(mVideoFiles.get(position).getSize());
            holder.duration.setText(mVideoFiles.get(position).getDuration());
            holder.name.setVisibility(View.VISIBLE);
            holder.size.setVisibility(View.VISIBLE);
            holder.duration.setVisibility(View.VISIBLE);
            holder.icPlay.setVisibility(View.VISIBLE);

        }else{
            holder.name.setVisibility(View.GONE);
            holder.size.setVisibility(View.GONE);
            holder.duration.setVisibility(View.GONE);
            holder.icPlay.setVisibility(View.GONE);
        }

        // Text is written in either mode, so hidden labels still hold the current item's values.
        holder.name.setText(mVideoFiles.get(position).getName());
        holder.size.setText(mVideoFiles.get(position).getSize());
        holder.duration.setText(mVideoFiles.get(position).getDuration());

        // Listeners are replaced on every bind and capture this bind's position, so a click
        // reports the index the row had when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClick != null) {
                    mOnItemClick.onClick(mVideoFiles.get(position).getPath());
                }
            }
        });

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClick != null) {
                    // Remove passes the index, not the path, so the listener resolves it against
                    // the same list.
                    mOnItemClick.onRemove(position);
                }
            }
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClick != null) {
                    mOnItemClick.onShare(mVideoFiles.get(position).getPath());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoFiles.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds do not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        private ImageView remove;
        private ImageView share;
        private  ImageView icPlay;
        private TextView name;
        private TextView size;
        private TextView duration;

        public ViewHolder(View v) {
            super(v);
            this.img = v.findViewById(R.id.img_item_video_thumbnail);
            this.name = v.findViewById(R.id.label_item_video_name);
            this.size = v.findViewById(R.id.label_item_video_size);
            this.duration = v.findViewById(R.id.label_item_video_duration);
            this.remove = v.findViewById(R.id.action_item_video_remove);
            this.share = v.findViewById(R.id.action_item_video_share);
            this.icPlay = v.findViewById(R.id.ic_play);
        }
    }

    /**
     * Callbacks for the three row actions; open and share receive the absolute path stored on the
     * item.
     */
    public interface OnItemClick {
        void onClick(String path);

        void onRemove(int position);

        void onShare(String path);
    }

}
