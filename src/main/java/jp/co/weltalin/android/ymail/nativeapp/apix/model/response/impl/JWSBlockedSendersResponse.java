/*
 * Response type whose result body is parsed directly into JWSBlockedSendersModel, a class from the
 * request package.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.JWSBlockedSendersModel;

public class JWSBlockedSendersResponse extends YMailApiResponseModel<JWSBlockedSendersModel> {

}
