package app.session

import account.AccountModel
import app.recommend.PlayServiceCheckResult
import app.recommend.BrileTraAction
import app.recommend.BrileTraDisplayResult
import app.recommend.BrileTraTab
import app.recommend.BrileTraTrigger
import app.recommend.ThemeColor
import kotlinx.coroutines.flow.Flow

/**
 * Every member except loadTracks exposes a Flow directly; loadTracks suspends before returning
 * its stream, so it needs a coroutine.
 */
interface SessionHandle {
    val labels: Flow<String>
    val subtitles: Flow<String>
    val snapshot: Flow<ThemeColor>
    suspend fun refresh()
    suspend fun stop()
    suspend fun abort(reason: BrileTraTrigger)
    val events: Flow<BrileTraTab>
    val errors: Flow<PlayServiceCheckResult>
    val warnings: Flow<BrileTraAction>
    fun setListener(listener: AccountModel)
    suspend fun release()
    suspend fun loadTracks(): Flow<BrileTraDisplayResult>
    val progress: Flow<Int>
    suspend fun prepare()
    suspend fun finish()
}
