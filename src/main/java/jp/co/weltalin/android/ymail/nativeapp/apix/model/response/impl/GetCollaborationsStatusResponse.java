/*
 * Response type whose result body is parsed straight into CollaborationsBaseModel, with no wrapper
 * class in between.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CollaborationsBaseModel;

public class GetCollaborationsStatusResponse extends YMailApiResponseModel<CollaborationsBaseModel> {

}
