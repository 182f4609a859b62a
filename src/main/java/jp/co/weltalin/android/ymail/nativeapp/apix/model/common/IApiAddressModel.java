/*
 * Exposes an email address together with its display name, both as strings.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

public interface IApiAddressModel {

    String getAddress();

    String getName();
}
