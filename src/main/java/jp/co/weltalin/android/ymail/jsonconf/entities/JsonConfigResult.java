package jp.co.weltalin.android.ymail.jsonconf.entities;

import android.content.Context;

/**
 * JSON設定の結果を表す基底クラスです。
 */
public abstract class JsonConfigResult {

    /**
     * この結果が対象かどうかを返します。デフォルトで false を返す。
     * @param context コンテキスト
     * @return 対象であれば true
     */
    public boolean isTarget(Context context) {
        // Subclasses that do not override this are never selected as a target.
        return false;
    }

    public abstract int getId();
}
