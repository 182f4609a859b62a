package jp.co.weltalin.cybevio.sso.aidl;

/**
 * 他アプリへのSharedData保存が終わったことを受け取るリスナー. Called once, after every bound app answered or none could be bound.
 * Used by {@link SaveSharedData}.
 */
public interface SaveSharedDataListener {

    void onFinishedSavedSharedData();
}
