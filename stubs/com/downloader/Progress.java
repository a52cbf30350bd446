// Stand-in for the download library com.downloader, which no registry here serves: see README.
package com.downloader;

/** Bytes written so far, and the whole length (-1 when the server does not say). */
public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
