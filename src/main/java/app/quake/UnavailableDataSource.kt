package app.quake

import android.content.Context
import app.error.ServiceException

/**
 * A source that never yields data. Every get() fails as unavailable in this build.
 */
class UnavailableDataSource : DataSource<String> {

    private val context: Context

    constructor(context: Context) {
        this.context = context
    }

    @Throws(ServiceException::class)
    override fun get(): String {
        throw ServiceException.unsupportedInRelease()
    }
}
