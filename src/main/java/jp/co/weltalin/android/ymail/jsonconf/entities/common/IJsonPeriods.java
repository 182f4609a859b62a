/*
 * Start and end strings of a period read from JSON.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities.common;

public interface IJsonPeriods {

    String getEnd();
    String getStart();

}
