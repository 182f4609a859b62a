/*
 * Posts measurement reports in the background. enqueue wraps the send in a task, and send turns
 * the request into a JSON POST through HttpClient.
 */
package ad.measurement

import java.util.concurrent.RejectedExecutionException
import ad.util.Logger
import yjad.util.TaskExecutor

internal object MeasurementSender {
    fun enqueue(clientMeasurementRequestData: MeasurementRequestData) {
        val task = Runnable { send(clientMeasurementRequestData) }

        // If the executor is inactive or rejects the task, a new thread runs it, so the report
        // still goes out.
        if (TaskExecutor.isActive()) {
            try {
                TaskExecutor.submit(task)
            } catch (e: RejectedExecutionException) {
                Thread(task).start()
            }
        } else {
            Thread(task).start()
        }
    }

    private fun send(clientMeasurementRequestData: MeasurementRequestData) {
        Logger.verbose("[ START CLIENT MEASUREMENT REQUEST ]")
        val header = HashMap<String, String>().apply { put("Content-Type", "application/json") }
        val httpRequestData = HttpRequestData(
            clientMeasurementRequestData.url,
            header,
            clientMeasurementRequestData.body
        )
        return HttpClient.send(httpRequestData)
    }
}
