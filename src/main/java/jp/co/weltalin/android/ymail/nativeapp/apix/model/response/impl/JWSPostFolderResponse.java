/*
 * Folder-post response whose result is itself a JWSFolderModel, so getFid comes from that class's
 * members; this file adds no fields.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailPostFolderResult;

public class JWSPostFolderResponse
        extends YMailApiResponseModel<JWSPostFolderResponse.JWSPostFolderResult> {

    public static class JWSPostFolderResult extends JWSFolderModel implements IYMailPostFolderResult {

    }
}
