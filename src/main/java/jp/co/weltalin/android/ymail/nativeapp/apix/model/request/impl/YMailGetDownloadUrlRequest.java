/*
 * Describes a request for an attachment's download URL, given by folder id, mid and part entity,
 * plus client-side options for a cache file, opening with an app and an output file path. equals
 * and hashCode treat two requests as the same download when the mid and the part key match, so
 * duplicates collapse in hash-based collections. The folder id and the options play no part in
 * that identity.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import app.account6.AccountImage;

public class YMailGetDownloadUrlRequest extends YMailVoidRequest {

    /**
     * Default values published for the download call's virus-scan and give-URL options.
     */
    public static final int DEFAULT_ENABLE_VIRUS_SCAN = 1;
    public static final int DEFAULT_GIVE_URL_VALUE = 1;

    private boolean mIsForCacheFile;
    private boolean mOpenWithApp;
    private String mFid;
    private String mMid;
    private String mOutputFile;
    private AccountImage mPartEntity;

    public YMailGetDownloadUrlRequest(boolean isForCacheFile, String fid, String mid, AccountImage partEntity) {
        super();
        mIsForCacheFile = isForCacheFile;
        mFid = fid;
        mMid = mid;
        mPartEntity = partEntity;
    }

    /**
     * mMidとmPartEntityのgetKeyにより一意に判定する。
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof YMailGetDownloadUrlRequest) {
            YMailGetDownloadUrlRequest that = (YMailGetDownloadUrlRequest)o;
            // Requires a non-null mid on this side, so a request with a null mid never equals
            // anything, itself included. Part entities match when both are null or when their keys
            // are equal.
            return mMid != null && mMid.equals(that.mMid)
                    && (mPartEntity == null ? that.mPartEntity == null
                            : that.mPartEntity != null && mPartEntity.getKey().equals(that.mPartEntity.getKey()));
        }
        return false;
    }

    public AccountImage getPartEntity() {
        return mPartEntity;
    }

    @Override
    public int hashCode() {
        // Hashes the mid concatenated with the part key, e.g. mid "m1" and key "2" hash "m12".
        // Equal requests share both values, so their hashes agree. With no part entity, the mid is
        // used alone and must be non-null.
        String hashSource = mMid;
        if (mPartEntity != null) {
            hashSource += mPartEntity.getKey();
        }
        return hashSource.hashCode();
    }

    public String getFid() {
        return mFid;
    }

    public String getMid() {
        return mMid;
    }

    public String getOutputFile() {
        return mOutputFile;
    }

    public boolean isForCacheFile() {
        return mIsForCacheFile;
    }

    public boolean isOpenWithApp() {
        return mOpenWithApp;
    }

    public void setOpenWithApp(boolean openWithApp) {
        mOpenWithApp = openWithApp;
    }

    public void setOutputFile(String outputFile) {
        mOutputFile = outputFile;
    }
}
