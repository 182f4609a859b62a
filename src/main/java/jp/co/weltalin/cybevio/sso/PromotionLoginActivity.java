/*
 * Takes all of its behavior from OneTapLoginActivity and only overrides getLoginType to report
 * PROMOTION_LOGIN.
 */
package jp.co.weltalin.cybevio.sso;

/**
 * アプリ内プロモーション機能による、画面遷移をサポートするActivity
 * アプリ内プロモーションによるログイン処理は基本的にワンタップログインと同じフローとなるため、処理をワンタップログインに委譲する
 */
public class PromotionLoginActivity extends OneTapLoginActivity {
    @Override
    protected SSOLoginTypeDetail getLoginType() {
        return SSOLoginTypeDetail.PROMOTION_LOGIN;
    }
}
