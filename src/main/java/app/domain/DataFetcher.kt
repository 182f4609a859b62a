/*
 * Suspending contract that fetches data and yields the resulting BucketId.
 */
package app.domain

import app.bucket.BucketId

interface DataFetcher {
    suspend fun fetch(): BucketId
}
