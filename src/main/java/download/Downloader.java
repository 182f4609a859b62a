package download;

/**
 * A download of one URL into local storage, reported to a Callback on the main thread.
 */
public interface Downloader {

    /**
     * With force set, the download runs even when the files are already stored; otherwise stored
     * files are reported as downloaded without a request.
     */
    void setForceDownload(boolean forceDownload);

    void start(String url);

    interface Callback {

        /** The files of url are stored and ready to use. */
        void onDownloadComplete(String url);

        /** The download of url failed or was cancelled; nothing usable was stored. */
        void onDownloadFailed(String url);
    }
}
