/*
 * Decides whether to show a review dialog and publishes its UI model through LiveData.
 * requestShowReviewDialogIfNeeded loads content for a Destination off the main thread. It maps
 * each of the three known steps to a status code and drawable, then posts a UiReviewDialog. Every
 * path that yields no dialog calls ReviewCallback.onDismiss instead. clearReviewState resets the
 * published value to null, while loadJsonConfiguration and saveClosedButtonClickVersion pass their
 * work to the use case on the IO dispatcher.
 */
package jp.co.weltalin.android.ymail.nativeapp.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import zenvolio.ZenvoLioUseCase
import jp.co.weltalin.android.ymail.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import review.Destination
import review.ReviewContent
import ui.reviewdialog.UiReviewDialog
import app.exitdialog.code.StatusCode

class MessageListReviewViewModel(
    application: Application,
    private val zenvoLioUseCase: ZenvoLioUseCase
) : AndroidViewModel(application) {
    /**
     * Holds null while no dialog is pending; only this class writes it, and observers get the
     * read-only view below.
     */
    private val reviewState: MutableLiveData<UiReviewDialog?> = MutableLiveData(null)
    private val reviewStateLiveData: LiveData<UiReviewDialog?> = reviewState

    @SuppressLint("ResourceType")
    fun requestShowReviewDialogIfNeeded(
        reviewDialogId: Destination,
        callback: ReviewCallback
    ) {
        // Runs on the IO dispatcher, so the state is published with postValue and
        // callback.onDismiss is invoked on a background thread, not the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val reviewContent = try {
                zenvoLioUseCase.loadInformation(reviewDialogId)
            } catch (tr: Exception) {
                callback.onDismiss()
                return@launch
            }
            when (reviewContent) {
                is ReviewContent.Content -> {
                    val statusCode: StatusCode
                    val image: Int
                    when (reviewContent.id) {
                        Destination.Step1 -> {
                            statusCode = StatusCode.Code1300
                            image = R.drawable.bg_ambrogio_1
                        }
                        Destination.Step2Positive -> {
                            statusCode = StatusCode.Code1301
                            image = R.drawable.bg_ambrogio_3
                        }
                        Destination.Step2Negative -> {
                            statusCode = StatusCode.Code1302
                            image = R.drawable.bg_ambrogio_2
                        }
                        else -> {
                            callback.onDismiss()
                            return@launch
                        }
                    }

                    val displayMetrics = getApplication<Application>().applicationContext.resources.displayMetrics
                    val deviceWidth = displayMetrics.widthPixels
                    val deviceHeight = displayMetrics.heightPixels
                    // Uses the shorter screen side so the image limit holds in either orientation,
                    // e.g. a 1080×2340 display gives 1080.
                    val imageMaxWidth: Int = if (deviceWidth < deviceHeight) deviceWidth else deviceHeight

                    reviewState.postValue(
                        UiReviewDialog(
                            reviewContent.version,
                            reviewContent.id,
                            image,
                            reviewContent.button.positiveButton,
                            reviewContent.button.negativeButton,
                            reviewContent.closedButton,
                            imageMaxWidth,
                            statusCode
                        )
                    )
                }
                is ReviewContent.NoContent -> {
                    callback.onDismiss()
                }
            }
        }
    }

    /**
     * Both use case calls run in order in one coroutine, so fetchInformation starts only after
     * updateDailyCount returns.
     */
    fun loadJsonConfiguration() {
        viewModelScope.launch(Dispatchers.IO) {
            zenvoLioUseCase.updateDailyCount()
            zenvoLioUseCase.fetchInformation()
        }
    }

    fun clearReviewState() {
        // Uses setValue rather than postValue, so this must be called on the main thread.
        reviewState.value = null
    }

    fun getReviewStateLiveData(): LiveData<UiReviewDialog?> {
        return reviewStateLiveData
    }

    /**
     * Fire-and-forget: the caller gets no signal when the version is saved or if saving fails.
     */
    fun saveClosedButtonClickVersion(version: Int) {
        viewModelScope.launch(Dispatchers.IO) { zenvoLioUseCase.saveVersion(version) }
    }

    interface ReviewCallback {
        fun onDismiss()
    }
}
