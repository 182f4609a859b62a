/*
 * Positive and negative button labels exposed by button content.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities.common;

public interface IJsonButtonContent {

    String getPositive();

    String getNegative();

}
