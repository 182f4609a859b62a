/*
 * Abstracts a single fetch of a value of type T, failing with ServiceException.
 */
package app.quake

import app.error.ServiceException

interface DataSource<T> {
    @Throws(ServiceException::class)
    fun get(): T
}
