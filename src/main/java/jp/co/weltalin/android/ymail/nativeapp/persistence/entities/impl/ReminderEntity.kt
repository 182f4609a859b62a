/*
 * Mutable holder for one reminder's mail identifiers, due time, sender and subject, with every
 * property nullable and defaulting to null. Its getters and setters back the YmumidHolder,
 * MidHolder, FidHolder and IAccountProvider contracts, so code written against those interfaces
 * can read and change this reminder's ids and account.
 */
package jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl

import app.contract2.FidHolder
import app.contract2.MidHolder
import app.contract2.YmumidHolder
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider

class ReminderEntity(
    private var ymumid: String? = null,
    private var yid: String? = null,
    private var mid: String? = null,
    private var fid: String? = null,
    private var reminderDate: Long? = null,
    private var fromAddress: String? = null,
    private var subject: String? = null
) : YmumidHolder, IAccountProvider, MidHolder, FidHolder {

    override fun getYmumid(): String? {
        return ymumid
    }

    fun setYmumid(ymumid: String?) {
        this.ymumid = ymumid
    }

    override fun getMid(): String? {
        return mid
    }

    fun setMid(mid: String?) {
        this.mid = mid
    }

    override fun getFid(): String? {
        return fid
    }

    override fun setFid(fid: String?) {
        this.fid = fid
    }

    /**
     * The account-name contract is backed by yid, so getAccountName returns it and setAccountName
     * overwrites it.
     */
    override fun getAccountName(): String? {
        return yid
    }

    override fun setAccountName(accountName: String?) {
        yid = accountName
    }

    /**
     * The reminder time is kept as a nullable Long and stays null until a time is set.
     */
    fun getReminderDate(): Long? {
        return reminderDate
    }

    fun setReminderDate(reminderDate: Long?) {
        this.reminderDate = reminderDate
    }

    fun getFromAddress(): String? {
        return fromAddress
    }

    fun setFromAddress(fromAddress: String?) {
        this.fromAddress = fromAddress
    }

    fun getSubject(): String? {
        return subject
    }

    fun setSubject(subject: String?) {
        this.subject = subject
    }

}
