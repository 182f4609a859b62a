/*
 * Read view of a folder post result, reduced to a single folder id string.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response;

public interface IYMailPostFolderResult {

    String getFid();
}
