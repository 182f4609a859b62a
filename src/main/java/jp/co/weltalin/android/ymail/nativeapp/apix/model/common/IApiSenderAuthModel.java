/*
 * Sender authentication details: a domain key mark and name, plus DKIM status and name.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

public interface IApiSenderAuthModel {

    boolean isDomainKey();

    String getDkimAuthStat();

    String getDomainKeyName();

    String getDkimName();
}
