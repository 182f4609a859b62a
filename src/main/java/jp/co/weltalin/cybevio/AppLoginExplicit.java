package jp.co.weltalin.cybevio;

import android.content.Context;

import auth.storage.DataStorage;

/**
 * App用のログイン機能を提供するクラス
 */
@Deprecated
public class AppLoginExplicit {

    /** インスタンス */
    private static AppLoginExplicit instance = null;

    /**
     * コンストラクタ
     */
    private AppLoginExplicit() {}

    /**
     * インスタンスを生成する
     * @return AppLoginExplicit
     */
    public synchronized static AppLoginExplicit getInstance() {
        // Lazily creates the single instance; the method is synchronized so concurrent first calls
        // still create only one.
        if (instance == null) {
            instance = new AppLoginExplicit();
        }
        return instance;
    }

    /**
     * アクセストークンを取得する<br>
     * @param context ({@link Context})
     * @return アクセストークン({@link String}) 取得できない場合はnullを返却する
     * @deprecated {@link YJLoginManager#getAccessToken(Context)} を利用してください。
     */
    @Deprecated
    public String getAccessToken(Context context) {
        // DataStorage is initialized before delegating; the result is null when no access token is
        // stored.
        DataStorage.getInstance().initialize(context);
        String accessToken = YJLoginManager.getInstance().getAccessToken(context);
        return accessToken;
    }
}
