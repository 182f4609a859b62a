/*
 * Immutable collaboration record: account and ids, numeric status and type codes, and an optional
 * start date, time, url and icon.
 */
package collaboration

data class CollaborationDataModel(
    val accountId: Long,
    val uid: String,
    val analysisStatus: Int,
    val collaborationType: Int,
    val collaborationId: String,
    val registrationStatus: Int,
    val startDate: String?,
    val startTime: String?,
    val url: String?,
    val icon: String?
)
