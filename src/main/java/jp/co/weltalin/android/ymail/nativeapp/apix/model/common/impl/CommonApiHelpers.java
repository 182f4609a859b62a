/*
 * Declares an empty final class that holds no state and offers no methods.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

public final class CommonApiHelpers {
}
