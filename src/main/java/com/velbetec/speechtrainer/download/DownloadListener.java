package com.velbetec.speechtrainer.download;

/**
 * Told about the unit downloads of {@link com.velbetec.speechtrainer.downloadmanager.DownloaderService},
 * on the main thread.
 */
public interface DownloadListener {

    /** progress: percent of the archive fetched so far. */
    void onDownloadProgress(long id, int progress);

    /** The unit's content is unpacked in its folder. */
    void onDownloadComplete(long id);

    /**
     * Sent once per failed download, after isDownloading for the id has turned false.
     */
    void onDownloadFailed(long id, Exception caughtException);
}
