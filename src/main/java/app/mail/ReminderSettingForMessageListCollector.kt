/*
 * Applies the same mapping as ReminderSettingCollector: each RemindNotificationDto list becomes a
 * ReminderEntity list of equal size and order, emitted downstream even when empty.
 */
package app.mail

import app.mail4.toReminderEntity
import app.mail.dto.RemindNotificationDto
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity
import kotlinx.coroutines.flow.FlowCollector

class ReminderSettingForMessageListCollector(
    private val collector: FlowCollector<List<ReminderEntity>>
) : FlowCollector<List<RemindNotificationDto>> {
    override suspend fun emit(value: List<RemindNotificationDto>) =
        collector.emit(value.map { dto -> dto.toReminderEntity() })
}
