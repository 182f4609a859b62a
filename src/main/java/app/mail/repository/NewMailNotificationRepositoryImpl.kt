/*
 * Turns an account's stored notification records into a flow of notification data models.
 * getLabels asks the DAO for the records by the account's id and wraps that flow in
 * NewMailNotificationDataFlow. Each time that flow is collected, it hands the upstream a
 * NewMailNotificationMapCollector, which converts every emitted list with toLabelDto, using the
 * account's authentication id, and passes the result on.
 */
package app.mail.repository

import account.AccountModel
import app.mail.dto.NotificationDto
import app.mail.store.NotificationDao
import app.mapper.toLabelDto
import app.notification.NotificationDataModel
import app.repository.LabelApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NewMailNotificationRepositoryImpl(private val notificationDao: NotificationDao) :
    LabelApi {

    override fun getLabels(account: AccountModel): Flow<List<NotificationDataModel>> {
        val flow: Flow<List<NotificationDto>> =
            notificationDao.findByAccountId(account.accountId.value)
        return NewMailNotificationDataFlow(flow, account)
    }

    class NewMailNotificationDataFlow(
        private val upstream: Flow<List<NotificationDto>>,
        private val account: AccountModel
    ) : Flow<List<NotificationDataModel>> {
        override suspend fun collect(
            collector: FlowCollector<List<NotificationDataModel>>
        ) {
            // A new adapter is built for each collect, so every collector of this flow starts its
            // own collection of the DAO flow.
            val newMailNotificationMapCollector =
                NewMailNotificationMapCollector(collector, account)
            upstream.collect(newMailNotificationMapCollector)
        }

        class NewMailNotificationMapCollector(
            private val collector: FlowCollector<List<NotificationDataModel>>,
            private val account: AccountModel
        ) : FlowCollector<List<NotificationDto>> {
            override suspend fun emit(value: List<NotificationDto>) {
                // map keeps the order of the records, and an empty list from the DAO is passed on
                // as an empty list.
                return collector.emit(
                    value.map { it.toLabelDto(account.authenticationId.value) })
            }
        }
    }
}
