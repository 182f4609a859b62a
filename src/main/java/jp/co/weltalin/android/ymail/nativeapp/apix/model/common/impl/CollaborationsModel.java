/*
 * Maps the calendar key inside collaborations to a CollaborationsCalendarModel; getCalendar
 * returns null when that key is absent.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

public class CollaborationsModel {
    @SerializedName("calendar")
    private CollaborationsCalendarModel mCollaborationsCalendarModel;

    public CollaborationsCalendarModel getCalendar() { return mCollaborationsCalendarModel; }
}
