package com.lornetec.live800lib.live800sdk.listener;

/**
 * Result of a file download; success carries the local file path.
 */
public interface LIVDownloaderListener {
    void onDownSuccess(String filePath);

    void onDownProgress(int progress);

    void onDownError();
}
