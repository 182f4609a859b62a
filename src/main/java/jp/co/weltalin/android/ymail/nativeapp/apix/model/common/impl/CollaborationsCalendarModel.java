/*
 * Calendar collaboration result with an analysis status string and a list of links. Each link has
 * an id, start date, start time and status, all kept as strings exactly as received, with the date
 * and time in separate fields and no parsing here. No setters exist, so instances are filled only
 * by deserialization, and getLinks returns null when the links key is absent.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollaborationsCalendarModel {
    @SerializedName("analysisStatus")
    private String mAnalysisStatus;
    @SerializedName("links")
    private List<CollaborationsLinksModel> mLinks;

    public String getAnalysisStatus() {
        return mAnalysisStatus;
    }

    public List<CollaborationsLinksModel> getLinks() {
        return mLinks;
    }

    public class CollaborationsLinksModel {
        @SerializedName("id")
        private String mId;
        @SerializedName("startDate")
        private String mStartDate;
        @SerializedName("startTime")
        private String mStartTime;
        @SerializedName("status")
        private String mStatus;

        public String getId() { return mId; }

        public String getStartDate() {
            return mStartDate;
        }

        public String getStartTime() {
            return mStartTime;
        }

        public String getStatus() {
            return mStatus;
        }
    }
}
