package app.customtabs;

import java.util.EventListener;

/**
 * Custom Tab warm_up時のリスナー
 */
public interface CustomTabsListener extends EventListener {
    /**
     * 成功時
     */
    void onSuccess();

    /**
     * 失敗時
     */
    void onFailure();
}
