package com.downloader.pinterdown.aidown;

public class Utils {

    /**
     * Both sizes in decimal megabytes, as the downloads list shows them: "1.50 MB / 12.00 MB".
     */
    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return getBytesToMBString(currentBytes) + " / " + getBytesToMBString(totalBytes);
    }

    private static String getBytesToMBString(long bytes) {
        return String.format("%.2f", (double) bytes / (1000 * 1000)) + " MB";
    }
}
