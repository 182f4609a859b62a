/*
 * Empty marker type that lets callers treat both backends' user-data results as one type.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response;

public interface IYMailGetUserLFDataResult {
}
