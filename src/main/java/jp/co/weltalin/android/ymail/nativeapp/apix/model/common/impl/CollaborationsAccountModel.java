/*
 * Wraps the calendar collaboration state of an account, read by Gson from calendar.status and
 * calendar.modifiedTime. Because modifiedTime is a primitive long, an absent key reads as 0, and
 * getCalendar returns null when the calendar object itself is missing.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

public class CollaborationsAccountModel {
    @SerializedName("calendar")
    private CollaborationCalendarModel mCollaborationCalendarModel;

    public CollaborationCalendarModel getCalendar() { return mCollaborationCalendarModel; }

    public static class CollaborationCalendarModel {
        @SerializedName("status")
        private String mStatus;
        @SerializedName("modifiedTime")
        private long mModifiedTime;

        public long getModifiedTime() { return mModifiedTime; }

        public String getStatus() { return mStatus; }
    }

}
