/*
 * A folder with settable total and unread message counts, plus visible and system marks that can
 * only be read.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

public interface IApiFolderModel extends IApiFolderBaseModel {

    int getTotal();

    int getUnread();

    void setTotal(final int total);

    void setUnread(final int unread);

    boolean isVisible();

    boolean isSystem();
}
