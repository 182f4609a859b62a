/*
 * A signature tied to an address, with a body, signature text and default mark.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

public interface IApiSignatureModel extends IApiAddressModel {

    String getBody();

    boolean isDefault();

    String getSignature();
}
