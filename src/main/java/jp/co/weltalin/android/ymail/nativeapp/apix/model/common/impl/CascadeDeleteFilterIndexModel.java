/*
 * Carries one filter index, serialized by Gson under the key "index".
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

public class CascadeDeleteFilterIndexModel {

    @SerializedName("index")
    private int mIndex;
}
