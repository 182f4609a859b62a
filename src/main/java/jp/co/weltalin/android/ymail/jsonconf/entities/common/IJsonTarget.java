/*
 * Minimum and maximum app and OS version bounds of a target.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities.common;

public interface IJsonTarget {

    int getMinAppVer();

    int getMaxAppVer();

    int getMinOsVer();

    int getMaxOsVer();

}
