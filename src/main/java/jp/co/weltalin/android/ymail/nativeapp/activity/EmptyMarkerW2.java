/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

public final class EmptyMarkerW2 {

}
