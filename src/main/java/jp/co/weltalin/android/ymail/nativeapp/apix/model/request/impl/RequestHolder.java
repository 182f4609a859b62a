/*
 * Declares an empty final class with no fields or methods.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

public final class RequestHolder {}
