/*
 * A plain holder for one downloaded file's display data: its path, thumbnail path, name, size and
 * duration as strings, plus a selection flag. Values are only stored and returned; nothing here
 * checks them or derives them.
 */
package com.downloader.pinterdown.aidown.models;

/**
 * One row of the downloads list: a file of the download folder.
 */
public class VideoFile {

    private String path;
    private String pathThumb;
    private String name;
    private String size;
    private String duration;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathThumb() {
        return pathThumb;
    }

    public void setPathThumb(String pathThumb) {
        this.pathThumb = pathThumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
