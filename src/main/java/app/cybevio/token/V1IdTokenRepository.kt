/*
 * Produces an IdToken, holding a user id and an expiry Date, in two ways. getIdToken sends an
 * account's stored credential to the shared IdTokenChecker, making up to three attempts, and wraps
 * any failure in V1IdTokenException. fetchSharedIdToken suspends until SharedDataLoader hands back
 * shared data, then reads its v1 token from that data. The repository is a lazily created
 * singleton that keeps only the application context, which it also passes to SharedDataLoader.
 */
package app.cybevio.token

import android.annotation.SuppressLint
import android.content.Context
import app.cybevio.error.V1IdTokenException
import shareddata.SharedDataCallback
import shareddata.SharedDataLoader
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountSecretStore
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.IdToken
import jp.co.weltalin.cybevio.sdk.SharedData
import java.util.Date
import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * CybeVio v1のIDトークンを取得する
 **/
class V1IdTokenRepository private constructor(private val context: Context) {

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: V1IdTokenRepository? = null

        fun getInstance(): V1IdTokenRepository? {
            return instance
        }

        fun getOrCreateInstance(context: Context): V1IdTokenRepository {
            return getInstance() ?: synchronized(this) {
                getInstance() ?: V1IdTokenRepository(
                    context.applicationContext
                ).also { setInstance(it) }
            }
        }

        fun setInstance(instance: V1IdTokenRepository?) {
            this.instance = instance
        }
    }

    private val tokenChecker: IdTokenChecker = IdTokenChecker.getOrCreateInstance()

    suspend fun getIdToken(accountName: String): IdToken? {
        // A null or empty credential returns null without any request; otherwise the result is
        // either a token or a thrown exception.
        return AccountSecretStore.getAccountCredential(accountName)
            .takeUnless { it.isNullOrEmpty() }
            ?.let { credential ->
                runCatching {
                    // 最大3回まで試行し、すべて失敗したら最後の例外を投げる
                    var exception: Throwable? = null
                    // Every Throwable except cancellation is caught, so all three tries run unless
                    // one succeeds or the caller is cancelled; only the third failure is rethrown.
                    repeat(3) {
                        try {
                            return@runCatching tokenChecker.checkToken(credential)
                        } catch (e: Throwable) {
                            if (e is CancellationException) throw e
                            exception = e
                        }
                    }
                    throw exception!!
                }.recoverCatching { e ->
                    if (e is CancellationException) throw e
                    val message = e.message
                    // Every failure other than cancellation reaches the caller as
                    // V1IdTokenException, carrying the original message when there is one.
                    throw if (message != null) V1IdTokenException(message) else V1IdTokenException()
                }.getOrThrow().let {
                    // exp is multiplied by 1000 to get milliseconds for Date, so an exp of 90
                    // becomes Date(90000).
                    IdToken(
                        userId = it.userId,
                        exp = Date(it.exp * 1000)
                    )
                }
            }
    }

    suspend fun fetchSharedIdToken(): IdToken? {
        // suspendCoroutine cannot be cancelled, so the caller stays suspended until the loader
        // invokes the callback.
        return suspendCoroutine { continuation ->
            SharedDataLoader(context).load(SharedIdTokenCallback(continuation), 2)
        }
    }

    private class SharedIdTokenCallback(private val continuation: Continuation<IdToken?>) :
        SharedDataCallback {

        /**
         * A null SharedData or a null sharedIdTokenV1 resumes with null. Otherwise the raw token
         * is parsed and its expiration is scaled by 1000 as in getIdToken. A second call on the
         * same instance would resume the continuation twice, which throws IllegalStateException.
         */
        override fun onSharedDataLoaded(sharedData: SharedData?) {
            continuation.resume(
                sharedData
                    ?.sharedIdTokenV1
                    ?.let { idToken ->
                        auth.idtoken.IdToken(idToken)
                    }?.let {
                        IdToken(
                            userId = it.userId,
                            exp = Date(it.expiration * 1_000)
                        )
                    }
            )
        }
    }
}
