/*
 * totalProgress is progressLimit times two times processCount, so limit 5 and count 3 give 30.
 */
package app.queue

data class LargeMessageOperationResultModel(
    private val progressLimit: Int,
    val processCount: Int
) {
    val totalProgress: Int
        get() = progressLimit * 2 * processCount

    companion object
}
