package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

/**
 * 特にレスポンスを必要としないAPIに必要なレスポンスです。<br>
 *
 */
public class YMailVoidResponse extends YMailApiResponseModel<Object> {}
