package jp.co.weltalin.android.mfn;

import java.util.List;

/**
 * エクスペリメント取得リスナー<br>
 * 取得処理の完了時に結果を引数で伝える用のリスナ
 */
public interface ExperimentListener {
    /**
     * 取得処理が完了した際に対象の実験IDを引数で通知する。
     *
     * @param experimentIds 実験ID
     *
     */
    void onComplete(List<String> experimentIds);
}
