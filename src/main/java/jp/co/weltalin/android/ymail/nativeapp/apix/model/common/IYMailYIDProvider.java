/*
 * Contract for an object that exposes a YID string through a getter and lets callers replace it
 * through a setter.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

public interface IYMailYIDProvider {
    String getYID();

    void setYID(String yid);
}
