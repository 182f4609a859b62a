/*
 * Request model whose param type is plain Object; the upload request extends it.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

public class YMailVoidRequest extends YMailApiRequestModel<Object> { }
