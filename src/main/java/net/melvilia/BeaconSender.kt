/*
 * Sends beacon requests off the calling thread. sendAsync wraps sendRequest in a Runnable and
 * submits it to TaskExecutor when that is active; it starts a new thread instead when TaskExecutor
 * is inactive or rejects the task. sendRequest may append a random cache-buster query parameter,
 * then issues a GET through HttpClient with the request's headers and logs when there is no
 * response or the status is not 200.
 */
package net.melvilia

import android.net.Uri
import yjad.util.Logger
import yjad.util.TaskExecutor
import java.net.HttpURLConnection
import java.security.SecureRandom
import java.util.Random
import java.util.concurrent.RejectedExecutionException

/**
 * ビーコン送信を行う.
 */
object BeaconSender {
  /**
   * ビーコンリクエストを非同期実行する.
   *
   * @param data リクエストデータ
   */
  @JvmStatic
  fun sendAsync(data: BeaconRequestData) {
    // リクエスト実行用の Runnable を生成
    val task = Runnable { sendRequest(data) }

    // TaskExecutor が有効な場合はそのタスクとして、非同期リクエストを実行
    if (TaskExecutor.isActive()) {
      try {
        TaskExecutor.submit(task)
      } catch (e: RejectedExecutionException) {
        // 実行を拒否された場合はスレッドを新規生成して実行.
        Thread(task).start()
      }
    } else {
      // TaskExecutor が無効な場合はスレッドを新規生成して実行.
      Thread(task).start()
    }
  }

  /**
   * キャッシュバスターを付与する.
   *
   * @param url リクエストURL
   * @return string url
   */
  private fun addCacheBuster(url: String): String {
    val uri = Uri.parse(url)
    val rand: Random = SecureRandom()
    // The parameter r gets a nextDouble value in [0, 1), such as 0.5372, so repeated sends of the
    // same URL differ.
    return uri.buildUpon().appendQueryParameter("r", rand.nextDouble().toString()).build().toString()
  }

  /**
   * ビーコンリクエストを実行する.
   *
   * @param data ビーコンリクエストデータセット
   */
  private fun sendRequest(data: BeaconRequestData) {
    Logger.verbose("[ START BEACON REQUEST ]")

    // Cache-Busterの有効時はクエリパラメータを付与する
    val url = if (data.cacheBusterEnabled) addCacheBuster(data.url) else data.url

    val req = HttpRequestData(url, data.headers)
    val resp = HttpClient.execute(req)

    // NOTE: BeaconListener が使われていない.
    if (resp != null && resp.statusCode == HttpURLConnection.HTTP_OK) {
      data.listener
    } else {
      Logger.info("beacon request failed")
      data.listener
    }
  }
}
