/*
 * Inserts a list of collaboration info DTOs in one DAO call by copying them into an array, so an
 * empty list is passed on as an empty array.
 */
package app.mail

import app.mail.dto.CollaborationInfoDto
import app.mail.store.CollaborationInfoDao

class SaveCollaborationMembersStep(
    private val collaborationInfoDao: CollaborationInfoDao,
    private val collaborationInfoDtos: List<CollaborationInfoDto>
) {

    suspend operator fun invoke() {
        val dtos = collaborationInfoDtos.toTypedArray()
        collaborationInfoDao.insert(dtos)
    }
}
