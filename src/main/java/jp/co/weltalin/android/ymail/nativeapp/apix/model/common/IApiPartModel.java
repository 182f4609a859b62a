/*
 * Marker type with no members for message part models.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

public interface IApiPartModel {
}
