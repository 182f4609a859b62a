package app.quake

import android.content.Context
import app.error.ServiceException

/**
 * A source that never yields data. Every get() fails with an empty-response error.
 */
class UnavailableDataSource : DataSource<String> {

    private val context: Context

    constructor(context: Context) {
        this.context = context
    }

    @Throws(ServiceException::class)
    override fun get(): String {
        throw ServiceException.factory.emptyResponse()
    }
}
