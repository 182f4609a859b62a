/*
 * Holds the Data keys and worker tag the push subscription workers share, plus their timeout.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker

object PushSubscriptionWorkerConst {
    object WorkerTag {
        const val REMOTE_NOTIFICATION = "remote_notification"
    }

    object InputDataField {
        const val TOPIC_ID = "topic_id"
        const val REGISTRATION_ID = "registration_id"
        const val ACCOUNT_FIELD = "account_name"
        const val SUB_FIELD = "sub"
    }

    object OutputDataField {
        const val ERROR_CODE_FIELD = "error_code"
    }

    /**
     * doWork wraps its steps in withTimeout with this value, so any run past five seconds fails.
     */
    const val MAX_EXECUTION_TIME_MS = 5000L
}
