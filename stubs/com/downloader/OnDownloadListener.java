// Stand-in for the download library com.downloader, which no registry here serves: see README.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
