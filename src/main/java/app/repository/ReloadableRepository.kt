/*
 * A single suspend reloadAll with no arguments or result, callable only from a coroutine.
 */
package app.repository

interface ReloadableRepository {

    suspend fun reloadAll()
}
