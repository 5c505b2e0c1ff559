/*
 * Maps an integer download status to three Android resource ids: button text, status line text and
 * button icon. Every public lookup goes through the private of, which scans the constants for a
 * matching status and falls back to NOT_DOWNLOAD, so any unknown number still yields valid
 * resources. Several statuses share resources, so the lookups cannot be reversed to recover the
 * status.
 */
package com.welvalix.ggame.enumeration;

import com.welvalix.ggame.R;

/**
 * Resources for a download status: 0 not downloaded, 1 connecting, 2 connected, 3 downloading,
 * 4 paused, 5 failed, 6 downloaded, 7 installed; -1 delete button of a finished task, -2
 * cancel button of an unfinished task (DownLoadManagerAdapter).
 */
public enum DownloadMangerEnum {
    NOT_DOWNLOAD(0, R.string.download_btn_download, R.string.download_status_not_download, R.drawable.download_btn_download),
    CONNECTING(1, R.string.download_btn_connecting, R.string.download_status_connecting, R.drawable.download_btn_pause),
    /**
     * Status 2 uses the same three resources as DOWNLOADING, so the two are shown identically.
     */
    CONNECTED(2, R.string.download_btn_downloading, R.string.download_status_downloading, R.drawable.download_btn_pause),
    DOWNLOADING(3, R.string.download_btn_downloading, R.string.download_status_downloading, R.drawable.download_btn_pause),
    PAUSED(4, R.string.download_btn_continue, R.string.download_status_paused, R.drawable.download_btn_download),
    FAILED(5, R.string.download_btn_retry, R.string.download_status_failed, R.drawable.download_btn_download),
    COMPLETE(6, R.string.download_btn_install, R.string.download_status_complete, R.drawable.download_btn_install),
    INSTALLED(7, R.string.download_btn_open, R.string.download_status_installed, R.drawable.download_btn_open),
    /**
     * The negative statuses are button modes rather than download states, and each keeps the
     * status line of the state it is used with.
     */
    CANCEL(-2, R.string.download_btn_cancel, R.string.download_status_not_download, R.drawable.download_btn_delete),
    DELETE(-1, R.string.download_btn_delete, R.string.download_status_complete, R.drawable.download_btn_delete);

    private final int status;
    private final int textStrRes;
    private final int textInitRes;
    private final int imageRes;

    DownloadMangerEnum(int status, int textStrRes, int textInitRes, int imageRes) {
        this.status = status;
        this.textStrRes = textStrRes;
        this.textInitRes = textInitRes;
        this.imageRes = imageRes;
    }

    /**
     * Linear scan over all ten constants; for example of(4) returns PAUSED, so
     * getImageResByStatus(4) gives the download_btn_download drawable.
     */
    private static DownloadMangerEnum of(int status) {
        for (DownloadMangerEnum e : values()) {
            if (e.status == status) {
                return e;
            }
        }
        // An unmatched status, such as 8 or -3, is shown as not downloaded rather than raising an
        // error.
        return NOT_DOWNLOAD;
    }

    /** Button text (action) for the status. */
    public static int getTextStrResByStatus(int status) {
        return of(status).textStrRes;
    }

    /** Status line text for the status. */
    public static int getTextInitResByStatus(int status) {
        return of(status).textInitRes;
    }

    /** Button icon for the status. */
    public static int getImageResByStatus(int status) {
        return of(status).imageRes;
    }
}
