// Stand-in for the download library com.downloader, which no registry here serves: see README.
package com.downloader;

/** Handed to OnDownloadListener.onError when the server answers with an error or I/O fails. */
public class Error {
}
