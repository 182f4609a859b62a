/*
 * An empty final class with no fields or methods, holding no state.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio;

public final class CybeVioPlaceholderC {
}
