/*
 * Reads and replaces a list of blocked addresses; CascadeBlockedAddressModel stores the given list
 * as is.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

import java.util.List;

public interface IApiBlockedSendersModel {

    void setBlockedAddressList(final List<String> blockedAddressList);

    List<String> getBlockedAddressList();
}
