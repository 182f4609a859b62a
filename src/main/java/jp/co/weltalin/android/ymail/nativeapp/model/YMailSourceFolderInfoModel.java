/*
 * Gson target for a source folder: the JSON field fid fills mEncodedFid and index fills mFid.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import com.google.gson.annotations.SerializedName;

public class YMailSourceFolderInfoModel {
    @SerializedName("fid")
    private String mEncodedFid;
    @SerializedName("index")
    private String mFid;
    @SerializedName("name")
    private String mName;
}
