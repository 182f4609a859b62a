/*
 * Enumerates three API version markers: NOT_SPECIFIED, CASCADE and JWS_V3.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.annotation;

public enum ApiVersion {
    NOT_SPECIFIED,
    CASCADE,
    JWS_V3
}
