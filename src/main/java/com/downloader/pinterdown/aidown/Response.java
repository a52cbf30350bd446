package com.downloader.pinterdown.aidown;

/**
 * The answer of RequestManager.getUrl, always on the main thread.
 */
public interface Response {
    void onError(String resp);

    void onResponse(String resp);
}
