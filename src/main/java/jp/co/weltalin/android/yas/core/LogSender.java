package jp.co.weltalin.android.yas.core;

import android.content.Context;

/** ログの送信機能を提供するインターフェースです。 */
interface LogSender {

  /**
   * 内部実装の初期化を行います。
   * 一度初期化済みの場合は処理を実行しません。
   *
   * @param context アプリのコンテキスト。
   */
  void init(Context context);

  /**
   * ログの送信を行います。
   *
   * @param data ログのデータ。
   */
  void log(String contentIncludingIdAsPrefix, String pageName, String itemName, String data);

  /** バッファされたログの送信を行います。 */
  void flush();

  /** 一定時間経ってからflushするよう登録します。 */
  void scheduleFlush();

}
