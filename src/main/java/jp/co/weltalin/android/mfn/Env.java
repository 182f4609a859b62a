/*
 * Selects the API environment; each constant carries its wire string.
 */
package jp.co.weltalin.android.mfn;

/**
 * 環境を識別する定数
 *
 */
public enum Env {
    Production("production"),
    Develop("development");

    /* メンバ変数 */
    String value;

    /* コンストラクタ */
    Env(String val) {
        value = val;
    }
}
