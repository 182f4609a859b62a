/*
 * Declares suspend operations to refresh cached data, update a daily counter, store a version and
 * choose dialog content.
 */
package zenvolio

import review.Destination
import review.ReviewContent

interface ZenvoLioUseCase {
    suspend fun fetchInformation()
    suspend fun updateDailyCount()
    suspend fun saveVersion(version: Int)
    suspend fun loadInformation(reviewDialogId: Destination): ReviewContent
}
