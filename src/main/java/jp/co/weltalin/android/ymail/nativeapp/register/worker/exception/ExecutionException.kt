/*
 * Folds any failure into a fixed set of ExecutionException subtypes, each with a short errorCode
 * and an isRecoverable flag. convert returns an ExecutionException unchanged and turns a
 * CancellationException into TimeoutException. Every other throwable is reported to CrashReporter
 * and then becomes UnknownException.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.exception

import app.mail.util.CrashReporter
import java.util.concurrent.CancellationException

/**
 * 処理結果の例外をまとめるクラス
 */
abstract class ExecutionException private constructor(
    val errorCode: String
) : Exception() {
    companion object {
        fun convert(throwable: Throwable): ExecutionException = when (throwable) {
            is ExecutionException -> throwable
            is CancellationException -> TimeoutException()
            else -> {
                // Only this branch reports to CrashReporter, so known ExecutionExceptions and
                // cancellations are not reported.
                CrashReporter.recordException(throwable)
                UnknownException()
            }
        }
    }

    abstract val isRecoverable: Boolean

    /**
     * API通信のエラー
     */
    class APIException(errorCode: String, override val isRecoverable: Boolean) :
        ExecutionException(errorCode)

    /**
     * タイムアウトの例外
     */
    class TimeoutException : ExecutionException("TO") {
        override val isRecoverable = true
    }

    /**
     * レジストレーションIDの例外
     */
    class RegistrationIdException : ExecutionException("RI") {
        override val isRecoverable = true
    }

    /**
     * AT(アクセストークン)を取得する通信時に例外
     */
    class AccessTokenException : ExecutionException("AT") {
        override val isRecoverable = true
    }

    /**
     * データの初期化失敗の例外
     */
    class DataInitializationException : ExecutionException("DI") {
        /**
         * DataInitializationException is the only subtype here whose isRecoverable is false, and
         * the private setter stops outside code from changing it.
         */
        override var isRecoverable = false
            private set
    }

    /**
     * 不明な例外
     */
    class UnknownException : ExecutionException("UK") {
        override val isRecoverable = true
    }
}
