/*
 * A single-method callback interface that hands one ResultData value to whoever implements it.
 */
package app.settings;

public interface ResultCallback {
    void onResult(ResultData newDataEntity);
}
