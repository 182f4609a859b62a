/*
 * Converts a reminder entity into a model for the given account and inserts it through the remind
 * notification DAO, with the enabled flag choosing which insert call is used.
 */
package app.mail

import app.mail.store.RemindNotificationDao
import app.mail4.toReminderModel
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity

class SaveReminderNotificationSettingStep(
    private val enabled: Boolean,
    private val remindNotificationDao: RemindNotificationDao,
    private val entity: ReminderEntity,
    private val accountId: Long
) {

    // Returns the DAO's result when not enabled, Unit otherwise.
    suspend operator fun invoke(): Any? {
        // Both branches convert the entity in the same way and only the DAO call differs, so
        // callers must check the type of the Any? result before using it.
        return if (enabled) {
            val dtos = arrayOf(entity.toReminderModel(accountId))
            remindNotificationDao.insert(dtos)
            Unit
        } else {
            val dtos = arrayOf(entity.toReminderModel(accountId))
            remindNotificationDao.insertAndGetIds(dtos)
        }
    }
}
