package app.mail.repository

import app.api.ApiResult
import app.folder.ErrorItem
import app.folder.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * A generic class that can provide a resource backed by both the database and the network.
 *
 */
abstract class NetworkBoundResource<ResultType, ApiResponseType> {

    fun asFlow(): Flow<Resource<ResultType>> = flow {

        emit(Resource.loading(null))
        // Only the first database value is read, so later database changes never reach this flow.
        val dbValue = loadFromDb().first()
        if (shouldFetch(dbValue)) {
            emit(Resource.loading(dbValue))
            // Only the first network result is used, so a Loading or Empty result ends the fetch
            // and the cached value is reported as success.
            when (val apiResponse = fetchFromNetwork().first()) {
                is ApiResult.Success -> {
                    saveCallResult(apiResponse.body)
                    // Re-read after saving so the emitted value is what was stored, not the raw
                    // response.
                    emit(Resource.success(loadFromDb().first()))
                }
                is ApiResult.Failure -> {
                    onFetchFailed()
                    // On failure the current database value is still emitted alongside the error
                    // details.
                    emit(
                        Resource.error(
                            loadFromDb().first(),
                            ErrorItem(
                                apiResponse.code,
                                apiResponse.errorMessage,
                                apiResponse.throwable,
                                apiResponse.errorType,
                                apiResponse.relatedUrl
                            )
                        )
                    )
                }
                is ApiResult.Loading, is ApiResult.Empty -> emit(Resource.success(dbValue))
            }
        } else {
            emit(Resource.success(dbValue))
        }

    }

    /**
     * Called when fetching from the network failed.
     */
    protected open fun onFetchFailed() {
    }

    /**
     * Called to create the API call.
     */
    protected abstract suspend fun fetchFromNetwork(): Flow<ApiResult<ApiResponseType>>

    /**
     * Load data from database
     */
    protected abstract suspend fun loadFromDb(): Flow<ResultType>

    /**
     * Make a request to save the fetched data to db
     */
    protected abstract suspend fun saveCallResult(item: ApiResponseType)

    /**
     * Called to decide if new data from network is required or not.
     */
    protected abstract suspend fun shouldFetch(data: ResultType?): Boolean


}
