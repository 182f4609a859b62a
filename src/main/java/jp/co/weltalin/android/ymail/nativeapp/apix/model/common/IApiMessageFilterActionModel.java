/*
 * One filter action, either a mobile alert with a string value or a move into a folder, read back
 * through getValue and getFolder.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

public interface IApiMessageFilterActionModel {

    void setMobileAlertValue(final String value);

    void setMoveFolder(final IApiFolderBaseModel folder);

    String getValue();

    IApiFolderBaseModel getFolder();
}
