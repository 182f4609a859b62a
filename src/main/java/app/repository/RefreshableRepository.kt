/*
 * A single suspend refreshAll with no arguments or result, callable only from a coroutine.
 */
package app.repository

interface RefreshableRepository {

    suspend fun refreshAll()
}
