/*
 * Converts each emitted RemindNotificationDto list into a ReminderEntity list of the same size and
 * order and emits it downstream, empty lists included.
 */
package app.mail

import app.mail4.toReminderEntity
import app.mail.dto.RemindNotificationDto
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity
import kotlinx.coroutines.flow.FlowCollector

class ReminderSettingCollector(
    private val collector: FlowCollector<List<ReminderEntity>>,
) : FlowCollector<List<RemindNotificationDto>> {
    override suspend fun emit(value: List<RemindNotificationDto>) =
        collector.emit(value.map { dto -> dto.toReminderEntity() })
}
