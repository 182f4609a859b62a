/*
 * Upload-file request holding a file name, content type and source Uri, all fixed at construction,
 * plus a progress monitor. It extends the void request, so its param type is Object.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import android.net.Uri;

import app.web.ScrollableView;

public class YMailUploadFileRequest extends YMailVoidRequest {
    private String mFileName;
    private String mContentType;
    private Uri mUri;
    private ScrollableView mProgressMonitor;

    public YMailUploadFileRequest(String fileName, String contentType, Uri uri) {
        mFileName = fileName;
        mContentType = contentType;
        mUri = uri;
    }

    public String getContentType() {
        return mContentType;
    }

    public String getFileName() {
        return mFileName;
    }

    public ScrollableView getProgressMonitor() {
        return mProgressMonitor;
    }

    public Uri getUri() {
        return mUri;
    }
}
