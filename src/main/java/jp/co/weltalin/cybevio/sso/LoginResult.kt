/*
 * Carries the outcome of IssueRefreshTokenActivity back to its caller as a Serializable extra
 * under one key. sendSuccess and sendFailure each call LoginCompletion.onLoginFinished, attach a
 * Success or a Failure, set RESULT_OK and finish the activity. Because both use the same result
 * code, callers tell the outcome apart by payload type, which fromIntent reads back.
 */
package jp.co.weltalin.cybevio.sso

import android.app.Activity
import android.content.Intent
import java.io.Serializable
import loginstate.LoginCompletion

/**
 * Result for [IssueRefreshTokenActivity]
 */
sealed class LoginResult : Serializable {
    companion object {
        private const val SERIALIZABLE_EXTRA_KEY = "jp.co.weltalin.cybevio.sso.LoginResult"

        /**
         * Construct [LoginResult] from [Intent] with serializable key [SERIALIZABLE_EXTRA_KEY]
         */
        internal fun fromIntent(data: Intent?): LoginResult? {
            // The as? cast yields null instead of throwing for a null intent, a missing extra or a
            // value that is not a LoginResult.
            return data?.getSerializableExtra(SERIALIZABLE_EXTRA_KEY) as? LoginResult
        }

        internal fun sendFailure(activity: Activity, error: Throwable?) {
            LoginCompletion.onLoginFinished()
            val result = Failure(error)
            val data = Intent().apply { putExtra(SERIALIZABLE_EXTRA_KEY, result) }
            // RESULT_OK is used even for failures; the Failure payload is what marks the error.
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
        }

        internal fun sendSuccess(activity: Activity, serviceUrl: String?) {
            LoginCompletion.onLoginFinished()
            val result = Success(serviceUrl)
            val intent = Intent().apply { putExtra(SERIALIZABLE_EXTRA_KEY, result) }
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    /**
     * The Failure is serialized into the result intent, and the error is serialized along with it.
     */
    data class Failure(val error: Throwable? = null) : LoginResult()

    data class Success(val serviceUrl: String? = null) : LoginResult()
}
