/*
 * Request model whose nested parameter type declares no fields of its own.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

public class YMailGetUserLFDataRequest extends YMailApiRequestModel<YMailGetUserLFDataRequest.YMailGetUserLFDataParam> {
    public static class YMailGetUserLFDataParam {
    }
}
