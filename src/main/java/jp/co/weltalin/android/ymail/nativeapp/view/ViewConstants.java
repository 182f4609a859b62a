/*
 * Declares a final class with no members.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

public final class ViewConstants {
}
