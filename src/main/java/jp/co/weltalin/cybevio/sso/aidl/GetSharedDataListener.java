package jp.co.weltalin.cybevio.sso.aidl;

import jp.co.weltalin.cybevio.sdk.SharedData;

/**
 * 他アプリからのSharedData取得が終わったことを受け取るリスナー. Used by {@link GetSharedData}.
 */
public interface GetSharedDataListener {

    /** sharedData is null when no app shared any data. */
    void onFinishedGetSharedData(SharedData sharedData);
}
