/*
 * Keeps one process-wide DataRepository and forwards refresh and getData to it. initialize must
 * run first, or the lateinit property throws UninitializedPropertyAccessException.
 */
package repository

import android.content.Context
import androidx.lifecycle.LiveData
import app.model.Emgs
import app.quake.EmgJsonParser
import app.quake.HttpDataSource
import app.quake.ParsingFetcher
import app.quake.UnavailableDataSource

/**
 * データリポジトリを保持するオブジェクト。
 */
object RepositoryHolder {
    private lateinit var repository: DataRepository

    /**
     * 更新を行う。
     */
    fun refresh() {
        repository.refresh()
    }

    /**
     * データを受け取るLiveData。
     */
    fun getData() : LiveData<Emgs> {
        return repository.getData()
    }

    /**
     * 初期化を行う。最初に一度呼ぶこと。
     */
    fun initialize(context: Context, emergencyOnly: Boolean = false) {
        // A repeated call replaces the repository, so LiveData fetched earlier stops receiving
        // refreshes; emergencyOnly selects UnavailableDataSource over HTTP.
        repository = DataRepository(
                ParsingFetcher(
                        if (emergencyOnly) UnavailableDataSource(context) else HttpDataSource(context, "https://api.example/v1/data/emg"),
                        EmgJsonParser()))
    }
}
