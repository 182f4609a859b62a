/*
 * Declares two accessors, one for a title and one for a subtitle.
 */
package jp.co.weltalin.android.ymail.nativeapp.database;

public interface DatabaseInfo {
    String getTitle();
    String getSubtitle();
}
