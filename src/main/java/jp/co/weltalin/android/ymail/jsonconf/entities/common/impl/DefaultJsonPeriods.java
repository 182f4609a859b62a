/*
 * Maps the "start" and "end" JSON keys to strings and returns them unparsed.
 * YMailUpdateNoticeResult parses them as RFC 3339 times for its date window.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities.common.impl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.ymail.jsonconf.entities.common.IJsonPeriods;

public class DefaultJsonPeriods implements IJsonPeriods, Serializable {

    @SerializedName("start")
    private String mStart;
    @SerializedName("end")
    private String mEnd;

    @Override
    public String getEnd() {
        return mEnd;
    }

    @Override
    public String getStart() {
        return mStart;
    }

}
