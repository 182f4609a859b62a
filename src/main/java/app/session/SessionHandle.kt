package app.session

import account.AccountModel
import app.recommend.PlayServiceCheckResult
import app.recommend.BrileTraAction
import app.recommend.BrileTraDisplayResult
import app.recommend.BrileTraTab
import app.recommend.BrileTraTrigger
import app.recommend.ThemeColor
import task.Flow2

/**
 * Every member except loadTracks exposes a Flow2 directly; loadTracks suspends before returning
 * its stream, so it needs a coroutine.
 */
internal interface SessionHandle {
    val labels: Flow2<String>
    val subtitles: Flow2<String>
    val snapshot: Flow2<ThemeColor>
    suspend fun refresh()
    suspend fun stop()
    suspend fun abort(reason: BrileTraTrigger)
    val events: Flow2<BrileTraTab>
    val errors: Flow2<PlayServiceCheckResult>
    val warnings: Flow2<BrileTraAction>
    fun setListener(listener: AccountModel)
    suspend fun release()
    suspend fun loadTracks(): Flow2<BrileTraDisplayResult>
    val progress: Flow2<Int>
    suspend fun prepare()
    suspend fun finish()
}
