/*
 * A mutable account record that exposes mid, ymumid and timestamp through the holder and provider
 * interfaces, with paging fields count, offset and limit.
 */
package app.account6

import app.contract2.MidHolder
import app.contract2.TimestampProvider
import app.contract2.YmumidHolder

class MailAccount : AccountProviderBase(), YmumidHolder, MidHolder, TimestampProvider {
    var age: Int? = null
        private set
    private var mid: String? = null
    /**
     * Calling getYmumid before setYmumid throws UninitializedPropertyAccessException.
     */
    private lateinit var mYmumid: String
    /**
     * Reported as 0 until setTimestamp is called.
     */
    private var timestamp: Long = 0
    var count = 0
    var offset = 0
    var limit = 0
    /**
     * Reading fid before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var fid: String
    var label: String? = null
    var token: String? = null
    var alias: String? = null

    fun setMid(mid: String?) {
        this.mid = mid
    }

    override fun getMid(): String? {
        return mid
    }

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    override fun getTimestamp(): Long {
        return timestamp
    }

    fun setYmumid(ymumid: String) {
        mYmumid = ymumid
    }

    override fun getYmumid(): String {
        return mYmumid
    }
}
