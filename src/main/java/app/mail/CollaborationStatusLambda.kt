/*
 * Stores one collaboration status for an account. It converts the mail account into a
 * collaboration model and passes that model, its ymumid and the status to the collaboration DAO.
 */
package app.mail

import app.account6.MailAccount2
import app.mail4.toCollaborationModel
import jp.co.weltalin.android.infrastructure.database.AppDatabase

class CollaborationStatusLambda(private val database: AppDatabase, private val accountId: Long, private val entity: MailAccount2, private val status: String) {

    suspend operator fun invoke() {
        database.collaborationInfoDao().updateCollaborationInfo(accountId, entity.toCollaborationModel(accountId), entity.ymumid, status)
    }

}
