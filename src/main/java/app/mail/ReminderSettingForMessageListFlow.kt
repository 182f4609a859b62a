/*
 * Turns a RemindNotificationDto list flow into a ReminderEntity list flow, and each collect call
 * wraps the downstream collector in a new ReminderSettingForMessageListCollector.
 */
package app.mail

import app.mail.dto.RemindNotificationDto
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReminderSettingForMessageListFlow(
    private val upstream: Flow<List<RemindNotificationDto>>
) : Flow<List<ReminderEntity>> {
    override suspend fun collect(collector: FlowCollector<List<ReminderEntity>>) =
        upstream.collect(ReminderSettingForMessageListCollector(collector))
}
