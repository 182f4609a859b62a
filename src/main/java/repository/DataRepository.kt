/*
 * Loads data through the fetcher on the executor and publishes it through a LiveData. A load
 * starts when the LiveData becomes active and on each refresh call, and both paths post from the
 * executor thread. Failures are only logged, so observers keep the last posted value.
 */
package repository

import androidx.lifecycle.MutableLiveData
import app.log2.Logger
import app.log2.LoggerProvider
import app.model.Emgs
import app.quake.ParsingFetcher
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * データを取得するクラス。
 *
 * @property fetcher フェッチャー
 * @property executor スレッド・プール
 * @property logger ロガー
 * @property data 取得したデータ
 */
class DataRepository(
    private val fetcher: ParsingFetcher<String, Emgs>,
    private val executor: Executor = Executors.newSingleThreadExecutor(),
    private val logger: Logger = LoggerProvider.logger
) {
    /**
     * onActive runs each time the observer count goes from zero to one, so every reactivation
     * starts another load.
     */
    private val data = object : MutableLiveData<Emgs>() {
        override fun onActive() {
            executor.execute {
                try {
                    postValue(fetcher.load())
                } catch (e: Exception) {
                    logger.error("exception in " + this.javaClass.simpleName, e)
                }
            }}}

    /**
     * データを更新する。
     */
    fun refresh() {
        executor.execute(Runnable { fetchAndPublish() })
    }

    /**
     * 最後に読み込んだデータを返す。
     */
    fun getData(): MutableLiveData<Emgs> {
        return data
    }

    private fun fetchAndPublish() {
        try {
            val newData = fetcher.load()
            data.postValue(newData)
        } catch (e: Exception) {
            logger.error("exception in ${DataRepository::class.java.simpleName}", e)
        }
    }
}
