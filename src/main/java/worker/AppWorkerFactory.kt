package worker

import android.content.Context
import androidx.hilt.work.WorkerAssistedFactory
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import javax.inject.Provider

/**
 * The WorkManager factory of the application (YMailApplication.getWorkManagerConfiguration), in
 * the form of Hilt's worker factory: the application component hands it one assisted factory per
 * @HiltWorker class, keyed by class name. For any other class it returns null, so WorkManager
 * builds that worker itself through its (Context, WorkerParameters) constructor.
 */
class AppWorkerFactory(
    private val workerFactories: Map<String, Provider<WorkerAssistedFactory<out ListenableWorker>>>
) : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? = workerFactories[workerClassName]?.get()?.create(appContext, workerParameters)
}
