package jp.co.weltalin.cybevio.sso.aidl;

/**
 * 他アプリのSharedIDトークン削除が終わったことを受け取るリスナー. Called once, after every bound app answered or none could be bound.
 * Used by {@link DeleteSharedIdToken}.
 */
public interface DeleteSharedIdTokenListener {

    void onFinishedDeleteSharedIdToken();
}
