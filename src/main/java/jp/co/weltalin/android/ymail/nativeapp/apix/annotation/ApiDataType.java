/*
 * Marks whether an annotated API field applies to requests, responses, or neither.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.annotation;

public enum ApiDataType {

    /** デフォルトは対象外 */
    NOT_SPECIFIED,

    /** リクエスト時に使用 */
    REQUEST,

    /** レスポンス時に使用 */
    RESPONSE
    ;

}
