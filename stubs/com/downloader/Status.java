// Stand-in for the download library com.downloader, which no registry here serves: see README.
package com.downloader;

/** The state of a download id: UNKNOWN once it has finished or failed, or for an id never given. */
public enum Status {
    RUNNING,
    PAUSED,
    UNKNOWN
}
